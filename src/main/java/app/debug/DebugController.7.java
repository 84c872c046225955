package app.debug;

import app.classfile.FlaggedValue;
import app.classfile.TaggedValue;
import app.classfile.ValueEvaluator;
import app.ui.MainFrame;
import app.ui.Dialogs2;
import app.ui2.FileOperations;
import app.ui2.ListEntry;
import app.ui2.NameProvider;
import app.ui2.Refreshable;
import app.ui2.VariablePanel;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequestManager;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class DebugController
    implements ThreadListener, ActionListener, Runnable, FileOperations, Refreshable
{
    private static boolean debugEnabled = System.getProperty(decodeString("")).startsWith(decodeString(""));

    private VirtualMachine vm;

    private EventRequestManager requestManager;

    private VariablePanel panel;
    private static int instanceCount;

    private boolean active2;

    private boolean stopped;

    private boolean inspect;

    private ThreadReference currentThread;

    private int frameIndex;

    private int flags;

    private ThreadReference currentThread2;

    private int controllerState;

    private boolean closed;

    private static final int FLAG_HALT = 16;

    private boolean dirty;

    private ThreadReference focusThread;

    private BreakpointRequest breakpointRequest;

    private ThreadReference deferredThread;

    private static final int DEST_STDERR = 1;
    private static final int DEST_STDOUT = 2;

    private int errorCount = 0;
    private int busyCount = 0;
    private String statusMessage;
    private String pendingCommand;
    private String pendingText;
    private Component ownerComponent;

    private static HashMap classMap;
    private static HashMap methodMap;
    private static LinkedList pendingQueue;
    private static LinkedList eventQueue;
    private static HashMap indexedCache;
    private static LinkedList indexedKeys;
    private static HashMap completionTable;
    private static String[][] completionData;

	public List listEntries(String prefix, int index) {
		int p = prefix.indexOf('[');
		if (p >= 0) prefix = prefix.substring(0,p);
		ArgumentKey key = new ArgumentKey(prefix, index);
		List newRet = new ArrayList();
		List list = (List)indexedCache.get(key);
		if (list != null) {
			for (int j=0; j < list.size() && newRet.size()<10; j++) {
				Object o = list.get(j);
				if (!newRet.contains(o)) newRet.add(o);
			}
		}
		if (!newRet.contains("")) newRet.add("");
		return newRet;
	}

    public List getCompletions(ListEntry entry, int index, String name) {
		List newRet = new ArrayList();
        if (completionTable == null) {
			completionTable = new HashMap();
			for (int i=0; i < completionData.length; i++) {
				String[] list = completionData[i];
				String key = list[0];
				List list2 = new ArrayList(list.length-1);
				for (int j=1; j < list.length; j++) list2.add(list[j]);
				completionTable.put(key, list2);
			}
		}
        if (entry != null) name = ParamInfo.getTypeName(MethodInfo.paramsOf((MethodInfo)entry)[index]);
		boolean singleWord = true;
		List list = (List)completionTable.get(name);
		if (list != null) {
			int p = name.indexOf('.');
			if (p < 0) singleWord = false;
			newRet.addAll(list);
		}
		if (singleWord && !newRet.contains(decodeString(""))) newRet.add(decodeString(""));
		// Recently used arguments for this parameter of this method
		if (entry != null) {
			TypeComponent m = MethodInfo.methodOf((MethodInfo)entry);
			MemberKey key = new MemberKey(m.name(), m.signature(), typeName(m.declaringType()), index);
			List argList = (List)classMap.get(key);
			if (argList != null) {
				for (int j=0; j < argList.size() && newRet.size()<10; j++) {
					Object o = argList.get(j);
					if (!newRet.contains(o)) newRet.add(o);
				}
			}
		}
		// Recently used arguments for this parameter type
		List methodList = (List)methodMap.get(name);
		if (methodList != null) {
			for (int j=0; j < methodList.size() && newRet.size()<10; j++) {
				Object o = methodList.get(j);
				if (!newRet.contains(o)) newRet.add(o);
			}
		}
		if (panel == null) return newRet;
		for (int j=0; j < panel.getEntryCount() && newRet.size()<25; j++) {
			ValueNode node = (ValueNode)panel.getEntry(j);
			if (node != null) {
				Type type = node.getType();
				if (type==null) continue;
				if (typeName(type).equals(name)) {
					if (!newRet.contains(ValueNode.expressionOf(node))) newRet.add(ValueNode.expressionOf(node));
				}
			}
		}
		return newRet;
    }

	public boolean runOperation(ListEntry entry, String[] exprList2, String[] exprList, Object thisObj, boolean isBraceUp, boolean isStorePanel, String text, Component ownerComponent, String returnType) {
		if (errorCount != 0) {
			Dialogs2.showMessageIn(ownerComponent, decodeString("")+(statusMessage!=null ? decodeString("")+statusMessage+"" : ""));
			return false;
        }
        if (MainFrame.checkFeature()) {
			Dialogs2.showMessageIn(ownerComponent, decodeString(""));
			return false;
        }
		MethodInfo info = (MethodInfo)entry;
		com.sun.jdi.Method method = MethodInfo.methodOf(info);
		StringBuffer exprBuf = new StringBuffer();
		if (method.isConstructor()) {
			exprBuf.append(decodeString(""));
			exprBuf.append(MethodInfo.declaringNameOf(info));
		}
		if (!method.isConstructor()) {
			exprBuf.append(returnType);
			exprBuf.append("");
			exprBuf.append(method.name());
		}
		exprBuf.append("");
		errorCount = 1;
		statusMessage = exprBuf.toString()+decodeString("");
		MainFrame.getInstance2().showPanel();
		try {
			if (isBraceUp && method.isAbstract()) {
				Dialogs2.showMessageIn(ownerComponent, decodeString(""));
				errorCount = 0;
				statusMessage = null;
				return false;
			}
			if (isBraceUp && method.declaringType() instanceof InterfaceType) {
				Dialogs2.showMessageIn(ownerComponent, decodeString(""));
				errorCount = 0;
				statusMessage = null;
				return false;
			}

			String name = method.name();
			String sig = method.signature();
			String type = typeName(method.declaringType());

			if (!isBraceUp && thisObj instanceof ObjectReference) {
				try {
					ReferenceType rt = ((ObjectReference)thisObj).referenceType();
					if (rt instanceof ClassType && !rt.equals(method.declaringType())) {
						// Use the method resolved from the runtime type of the receiver
						method = ((ClassType)rt).concreteMethodByName(name, sig);
						if (method == null) {
							Dialogs2.showMessageIn(ownerComponent, decodeString(""));
							errorCount = 0;
							statusMessage = null;
							return false;
						}
					}
				} catch (ClassNotPreparedException x) {
					Dialogs2.showMessageIn(ownerComponent, decodeString(""));
					errorCount = 0;
					statusMessage = null;
					return false;
				} catch (ObjectCollectedException x) {
					Dialogs2.showMessageIn(ownerComponent, decodeString(""));
					errorCount = 0;
					statusMessage = null;
					return false;
				}
			}

			StackFrameRef frame = currentStackFrame();
			if (frame == null) {
				Dialogs2.showMessageIn(ownerComponent, decodeString(""));
				errorCount = 0;
				statusMessage = null;
				return false;
			}
            if (!allOtherThreadsSuspended(vm, frame.getThread())) {
				Dialogs2.showMessageIn(ownerComponent, decodeString(""));
				errorCount = 0;
				statusMessage = null;
				return false;
			}

			List typeNames = method.argumentTypeNames();

			List argTypes = null;
			try {
				argTypes = method.argumentTypes();
			}
			catch (ClassNotLoadedException e) {
				// Load the argument types by name instead
				argTypes = new ArrayList();
				for (int i=0; i < typeNames.size(); i++) {
					String tname = (String)typeNames.get(i);
					Type type2 = null;
					ReferenceType rClass2 = loadClassMirror(tname, frame.getThread());
					if (rClass2 == null) {
						Dialogs2.showMessageIn(ownerComponent, decodeString("") + e.className() + decodeString(""));
						errorCount = 0;
						statusMessage = null;
						return false;
					}
					type2 = rClass2;
					argTypes.add(type2);
				}
			}

			if (exprList.length != argTypes.size()) {
				Dialogs2.showMessageIn(ownerComponent, decodeString(""));
				errorCount = 0;
				statusMessage = null;
				return false;
			}

			active2 = true;

           	ArrayList valuesToPass = new ArrayList();
			for (int i = 0; i < exprList.length; i++) {
				FlaggedValue info2 = ValueEvaluator.evaluate(null, exprList[i], frame, vm, this, (Type)argTypes.get(i), true, true);
				Value value = (Value)info2.value;
				if (value instanceof TaggedValue) {
					Dialogs2.showMessageIn(ownerComponent, decodeString("") + (i + 1) + decodeString("") + ((TaggedValue)value).toString());
					errorCount = 0;
					statusMessage = null;
					return false;
				}
				valuesToPass.add(value);

				String paramTypeName = (String)typeNames.get(i);
				if (i>0) exprBuf.append(decodeString(""));
				if (info2.flag) {
					exprBuf.append(decodeString(""));
					exprBuf.append(paramTypeName);
					exprBuf.append(decodeString(""));
					exprBuf.append(exprList[i]);
					exprBuf.append("");
				} else exprBuf.append(exprList[i]);

				// Save last argument used for this parameter
				MemberKey key = new MemberKey(name, sig, type, i);
				addRecent(classMap, pendingQueue, key, exprList[i]);
				addRecent(methodMap, eventQueue, paramTypeName, exprList[i]);
			}
			if (exprList.length > 0) panel.refresh();
			exprBuf.append("");
			if (isBraceUp) exprBuf.append(decodeString(""));
            if (exprList2 != null && exprList2.length > 0) {
				String errorMsg = validateExpressions(exprList2);
				if (errorMsg != null) {
					Dialogs2.showMessageIn(ownerComponent, errorMsg);
					errorCount = 0;
					statusMessage = null;
					return false;
				}
                for (int i = 0; i < exprList2.length; i++) {
					ArgumentKey key = new ArgumentKey(MethodInfo.declaringNameOf(info), i);
					addRecent(indexedCache, indexedKeys, key, exprList2[i]);
				}
			}

			if (!isBraceUp && MainFrame.getInstance2().isActive() && busyCount == 0 && currentThread != null) {
				// Try the invocation on the current thread first
				errorCount = 0;
				busyCount = 2;
				pendingCommand = exprBuf.toString();
				pendingText = text;
				this.ownerComponent = ownerComponent;
			    if (invokeMethodOnThread(thisObj, method, argTypes, valuesToPass, isBraceUp, isStorePanel, exprList2)) return true;
			}
			errorCount = 2;
			statusMessage = exprBuf.toString();
			ThreadReference thread = frame.getThread();
			InvocationRunnable r = new InvocationRunnable(this, thisObj, thread, method, argTypes, valuesToPass, isStorePanel, ownerComponent, text, isBraceUp, exprBuf.toString(), exprList2);
			Thread t = new Thread(r);
			t.start();
			try { t.join(100); } catch (InterruptedException x) {}
			return true;
		} catch (VMDisconnectedException x) {
			Dialogs2.showMessageIn(ownerComponent, decodeString(""));
			errorCount = 0;
			statusMessage = null;
			return false;
		} catch (VMOutOfMemoryException x) {
			Dialogs2.showMessageIn(ownerComponent, decodeString(""));
			errorCount = 0;
			statusMessage = null;
			return false;
		}
	}

	private String validateExpressions(String[] exprList) {
	    if (!suspendVm()) return decodeString("");
    	String errorMsg = parseExpressions(exprList);
		resumeVm();
		return errorMsg;
	}

	private String parseExpressions(String[] exprList) {
		for (int i=0; i < exprList.length; i++) {
			StringTokenizer tokenizer = new StringTokenizer(exprList[i]);
			int count = tokenizer.countTokens();
			if (count != 1 && count != 3) return decodeString("") + (i + 1) + decodeString("") + decodeString("") + decodeString("");
			String modifiers = "";
			if (count == 3) {
				String token1 = tokenizer.nextToken();
				String token2 = tokenizer.nextToken();
				if (!token1.equals("") || !(token2.equals(decodeString("")) || token2.equals(decodeString("")))) return decodeString("") + (i + 1) + decodeString("") + decodeString("") + decodeString("");
				modifiers += token1 + " "  + token2 + " ";
			}

			String type = tokenizer.nextToken();
			int pos = type.indexOf('<');
			if (pos < 0) pos = type.length();
			String suffix = type.substring(0, pos);
			if (findType(suffix, false) == null) {
				if (findType(decodeString("") + suffix, false) == null)
					return decodeString("") + (i + 1) + decodeString("") + suffix + decodeString("");
				type = decodeString("") + type;
			}
			exprList[i] = modifiers + type;
		}
		return null;
	}

	private static String formatMethodCall(String name, String[] argTypes) {
		String typeParam = null;
		int pos = name.indexOf('[');
		if (pos>=0) {
			typeParam = name.substring(pos);
			name = name.substring(0, pos);
		}
		StringBuffer buf = new StringBuffer("" + name + "");
		for (int i=0; i < argTypes.length; i++) {
			if (i>0) buf.append(decodeString(""));
			buf.append(argTypes[i]);
		}
		buf.append("");
		if (typeParam != null) buf.append(typeParam);
		return buf.toString();
	}

	private boolean evaluateExpression(String expression, Component ownerComponent) {
		MainFrame.getInstance2().showPanel();
		try {
			StackFrameRef frame = currentStackFrame();
			if (frame == null) {
				Dialogs2.showMessageIn(ownerComponent, decodeString(""));
				return false;
			}
            if (!allOtherThreadsSuspended(vm, frame.getThread())) {
				Dialogs2.showMessageIn(ownerComponent, decodeString(""));
				return false;
			}
			FlaggedValue result = ValueEvaluator.evaluate(null, expression, frame, vm, this, null, true, true);
			Value value = (Value)result.value;
			if (value instanceof TaggedValue) {
				ObjectReference or = ((TaggedValue)value).getReference();
				if (or != null) {
					displayValueNode(new ValueNode(this, or), ownerComponent, null, true, decodeString(""), null);
                } else {
					Dialogs2.showMessageIn(ownerComponent, decodeString("") + value);
                }
				return false;
			} else if (value instanceof VoidValue) {
				Dialogs2.showPropertyDialog(ownerComponent, decodeString(""), decodeString(""));
            } else displayValueNode(new ValueNode(this, value), ownerComponent, null, true, decodeString(""), null);
            controllerState = 6;
			return true;
		} catch (VMDisconnectedException x) {
			Dialogs2.showMessageIn(ownerComponent, decodeString(""));
			return false;
		} catch (VMOutOfMemoryException x) {
			Dialogs2.showMessageIn(ownerComponent, decodeString(""));
			return false;
		}
	}

	private int displayTarget(Object register, Component owner, int modifiers, boolean isStorePanel) {
		int flags = 0;
		if (errorCount != 0) {
			showStatus(owner);
			return flags;
		}
		if (register instanceof NodeBase) flags = displayType(((NodeBase)register).getType(), owner, modifiers, isStorePanel);
		else flags = displayNamedType((String)register, owner, modifiers);
		if (flags == 0 && panel != null) panel.update();
		return flags;
	}

    private int displayNamedType(String name, Component owner, int modifiers) {
		Type type = null;

		// Display class by type name
		String typeName = name;
		List list = classesByName(name);
		if (list.size()>0) type = (Type)list.get(0);
		if (type == null) {
			resumeVm();
			type = loadClassMirror(typeName, getSelectedThread());
			suspendVm();
		}
		// Retry with a package prefix when the name is unqualified
		if (type == null && (modifiers&2) != 0 && typeName.indexOf('.')<0) {
			list = classesByName(decodeString("") + typeName);
			if (list.size()>0) type = (Type)list.get(0);
			if (type == null) {
				resumeVm();
				type = loadClassMirror(decodeString("") + typeName, getSelectedThread());
				suspendVm();
			}
		}
		if (type == null) {
			Dialogs2.showMessageIn(owner, decodeString("") + typeName + decodeString(""));
			return 0;
		}
		return displayType(type, owner, modifiers, false);
	}

	private int displayType(Type type, Component owner, int modifiers, boolean isStorePanel) {
		if (type == null) {
			if (type == null) {
				List ll = classesByName(decodeString(""));
				if (ll.size()<1) return 0;
				else type = (ReferenceType)ll.get(0);
			}
		}
		String name = typeName(type);
		if (!isStorePanel) {
			name += decodeString("");
			List list = classesByName(name);
			if (list.size()>0) type = (Type)list.get(0);
			else {
				resumeVm();
				type = loadClassMirror(name, getSelectedThread());
				suspendVm();
				if (type == null) {
					Dialogs2.showMessageIn(owner, decodeString("") + name + decodeString(""));
					return 0;
				}
			}
		}
		resumeVm();
		panel.showType(this, type, name, getFieldsForType(type), owner);
		suspendVm();
		return 0;
	}

    /**
     * Returns the field providers of a type, looking through array component types.
     */
    private static NameProvider[] getFieldsForType(Type type) {
		while (type != null && type instanceof ArrayType) type = componentTypeOf((ArrayType)type);
		if (!(type instanceof ReferenceType)) return null;
			ReferenceType rType = (ReferenceType)type;
			return getFieldsForReference(rType);
	}

	private static HashMap keywordTable;
	private static HashMap getKeywordTable() {
		if (keywordTable != null) return keywordTable;
		keywordTable = new HashMap(8);
		keywordTable.put(decodeString(""), "");
		keywordTable.put(decodeString(""), "");
		keywordTable.put(decodeString(""), "");
		keywordTable.put(decodeString(""), "");
		keywordTable.put(decodeString(""), "");
		keywordTable.put(decodeString(""), "");
		keywordTable.put(decodeString(""), "");
		keywordTable.put(decodeString(""), "");
		return keywordTable;
	}

}
