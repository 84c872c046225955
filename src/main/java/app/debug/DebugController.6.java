package app.debug;

import app.ui.MainFrame;
import app.ui.Dialogs;
import app.ui.Dialogs2;
import app.ui.MatrixOwner;
import app.ui.PanelContext;
import app.ui2.ActionTree;
import app.ui2.FileOperations;
import app.ui2.IntInputDialog;
import app.ui2.ListEntry;
import app.ui2.Refreshable;
import app.ui2.VariablePanel;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequestManager;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class DebugController implements ThreadListener, ActionListener,
        Runnable, FileOperations, Refreshable {
    private static boolean propertyMatches = System.getProperty(decodeString("")).startsWith(decodeString(""));
    private VirtualMachine vm;
    private EventRequestManager requestManager;
    private VariablePanel host;
    private boolean active = true;
    private HashMap threadStates = new HashMap();
    private static int instanceCount;
    private boolean attached;
    private boolean dirty;
    private boolean stopped;
    private int mode;
    private ThreadReference currentThread;
    private static final int DEFAULT_LIMIT = 2;
    private static final int FLAG_REFRESH = 4;
    private BreakpointRequest breakpointRequest;
    private ThreadReference deferredThread;
    private static final int FLAG_ONE = 1;
    private static final int FLAG_CLASS_LOOKUP = 2;
    private HashMap breakpointClasses = new HashMap();
    private HashMap fieldCache = new HashMap();
    private int errorCount = 0;
    private int busyCount = 0;
    private String statusMessage;

    public void disposeValue(Object o) {
        NodeBase n = (NodeBase)o;
        if (n.value instanceof ObjectReference)
            try {
                unpinObject((ObjectReference)n.value);
            } catch (ObjectCollectedException e) {
            } catch (VMDisconnectedException e) {
            } catch (VMOutOfMemoryException e) {
            }
    }
    private int openEditor(TreePath path, Object obj, Component parent, int flags) {
        Field field = null;
        ObjectReference obj2 = null;
        ClassType type = null;
        ArrayReference aref = null;
        String className = null;
        Type objType = null;

        if (obj instanceof FieldVariable) {
            field = ((FieldVariable)obj).field;
            obj2 = (ObjectReference)((FieldVariable)obj).owner;
            if (obj2 == null) type = ((FieldVariable)obj).classType;
        }
        else if (obj instanceof ArrayElementNode) {
            aref = ((ArrayElementNode)obj).array;
        }
        else if (obj instanceof LocalVariableNode) {
        }
        try {
            if (obj instanceof FieldVariable) {
                className = field.typeName();
                objType = field.type();
            }
            else if (obj instanceof ArrayElementNode) {
                className = ((ArrayElementNode)obj).arrayType.componentTypeName();
                objType = ((ArrayElementNode)obj).arrayType.componentType();
            }
            else if (obj instanceof LocalVariableNode) {
                className = ((LocalVariableNode)obj).variable.typeName();
                objType = ((LocalVariableNode)obj).variable.type();
            }
        } catch (ClassNotLoadedException e) {
            resumeVm();
            objType = loadClassMirror(className, getSelectedThread());
            suspendVm();
            if (objType == null) {
                Dialogs2.showMessageIn(host,
                        decodeString("") +
                        className + decodeString(""));
                return 0;
            }
        } catch (ObjectCollectedException e) {
            Dialogs2.showMessageIn(parent, decodeString(""));
            return 0;
        } catch (VMDisconnectedException e) {
            Dialogs2.showMessageIn(parent, decodeString(""));
            return 0;
        } catch (VMOutOfMemoryException e) {
            Dialogs2.showMessageIn(parent, decodeString(""));
            return 0;
        }

        VariableAssigner v = new VariableAssigner(this, getContext(), vm,
                obj, field, obj2, type, aref, className);

        String componentType = null;
        if (objType != null && objType instanceof ArrayType)
                componentType = componentTypeName((ArrayType)objType);

        String varName = null;
        if (obj instanceof NodeBase) {
            if (((NodeBase)obj).value == null) varName = typeName(((NodeBase)obj).getType());
            else if (path != null) varName = ActionTree.pathToString(path);
        }

        resumeVm();
        boolean ok = host.editValue(
            className, componentType, v, varName, parent);
        suspendVm();

        return ok ? FLAG_REFRESH : 0;
    }
    private void copyPath(TreePath path, Component parent, int flags) {
        String s = ActionTree.pathToString(path);
        if (s != null) {
            StringSelection se = new StringSelection(s);
            Dialogs2.setClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(), se, se, true);
        }
    }
    private void inspectPath(TreePath path, Component parent, int flags) {
        String s = ActionTree.pathToString(path);
        host.inspect(s, parent);
    }
    private void copyValue(Object obj, Component parent, int flags) {
        String s = ((NodeBase)obj).getTitle();
        if (s != null) {
            StringSelection se = new StringSelection(s);
            Dialogs2.setClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(), se, se, true);
        }
    }
    private int selectArrayElement(Object obj, Component parent, int flags,
            JTree tree, TreePath path) {
        if (!tree.isExpanded(path)) tree.expandPath(path);
        NodeBase n = (NodeBase)obj;
        if (n.value == null || !(n.value instanceof ArrayReference)) return 0;
        int count = arrayLength((ArrayReference)n.value);
        int n1 = IntInputDialog.askValue(parent, count - 1);
        if (n1 < 0) return 0;
        if (n1 >= count) n1 = count - 1;
        n.childCount = n1;
        return FLAG_REFRESH;
    }
    private static String simpleNameOf(String typeName) {
        int genPos = typeName.indexOf('<');
        int limit = genPos < 0 ? typeName.length() : genPos;
        int p1 = typeName.lastIndexOf('.', limit);
        if (p1 >= 0) return typeName.substring(p1 + 1);
        return typeName;
    }
    private void showStatus(Component parent) {
        Dialogs2.showMessageIn(parent,
                decodeString("") +
                (statusMessage != null ?
                    decodeString("") + statusMessage + "" : "")
            );
    }
    private int inspectValue(TreePath path, Object obj, Component parent, int flags) {
        if (errorCount != 0) {
            showStatus(parent);
            return 0;
        }
        if (MainFrame.notEqual()) {
            Dialogs2.showMessageIn(parent, decodeString(""));
            return 0;
        }
        int ret;
        if (obj instanceof NodeBase) {
            String path2 = null;
            if (((NodeBase)obj).value == null) {
                Type type = ((NodeBase)obj).getType();
                if (type == null) return 0;
                path2 = typeName(type);
            }
            else {
                if (path != null) path2 = ActionTree.pathToString(path);
                if (path2 == null)
                    path2 = decodeString("") +
                            typeName(((NodeBase)obj).getType());
            }
            ret = inspectReference((NodeBase)obj, parent, flags, path2);
        }
        else {
            ret = inspectClassName((String)obj, parent, flags);
        }
        if (ret == 0 && host != null) host.reset();
        return ret;
    }
    private int inspectReference(NodeBase n, Component parent, int flags, String path2) {
        Type type = n.getType();
        if (!(type instanceof ReferenceType)) return 0;

        ReferenceType refType = (ReferenceType)type;
        ObjectReference objRef = (ObjectReference)n.value;
        ReferenceType refType2;
        if (objRef == null) refType2 = refType;
        else {
            refType2 = referenceType2(objRef);
            if (refType2 == null) {
                Dialogs2.showMessageIn(parent, decodeString(""));
                return 0;
            }
        }
        Object target = objRef;
        if (objRef == null) target = refType;
        return listMembers(target, refType2, refType, parent, flags, path2, n.fields);
    }
    private int inspectClassName(String className, Component parent, int flags) {
        boolean classLookup = (flags & FLAG_CLASS_LOOKUP) != 0;
        Type type = findType(className, true);
        if (type == null) {
            if (!classLookup || className.indexOf('.') >= 0) {
                Dialogs2.showMessageIn(parent,
                        decodeString("") +
                        className + decodeString(""));
                return 0;
            }
            String className2 = className;
            className = decodeString("") + className;
            type = findType(className, true);
            if (type == null) {
                Dialogs2.showMessageIn(parent,
                        decodeString("") +
                        className2 + decodeString(""));
                return 0;
            }
        }
        if (!(type instanceof ReferenceType)) {
            Dialogs2.showMessageIn(parent, className + decodeString(""));
            return 0;
        }
        ReferenceType refType = (ReferenceType)type;
        return listMembers(refType, refType, refType, parent, flags, className, null);
    }
    private Type findType(String name, boolean forceLoad) {
        List classes = classesByName(name);
        if (classes.size() > 0) {
            Type type = (Type)classes.get(0);
            if (!forceLoad || !(type instanceof ReferenceType)
                    || type instanceof ArrayType) return type;
            ensurePrepared((ReferenceType)type, name);
            return type;
        }
        resumeVm();
        ReferenceType ret = loadClassMirror(name, getSelectedThread());
        suspendVm();
        return ret;
    }
    private void ensurePrepared(ReferenceType type, String typeKey) {
        try {
            if (type.isPrepared()) return;
        } catch (Exception e) {
        }
        resumeVm();
        loadClassMirror(typeKey, getSelectedThread());
        suspendVm();
    }
    public int execute(String cls, String[] args, boolean fpe, Component parent) {
        return queueInvocation(parent, cls, args, fpe);
    }
    public static int queueInvocation(Component parent, String cls, String[] args, boolean fpe) {
        ThreadListener session = MainFrame.getInstance2().getSession();
        boolean dbg = MainFrame.getInstance2().isActive();
        if (session == null || !dbg) return FLAG_REFRESH;
        int ret = Dialogs2.showChoiceDialog(parent,
                        decodeString(""),
                        decodeString(""),
                        decodeString(""),
                        decodeString(""));
        if (ret == FLAG_ONE) return FLAG_REFRESH;
        if (ret == FLAG_CLASS_LOOKUP || ret == Dialogs2.NO_RESULT)
                return FLAG_CLASS_LOOKUP;

        PanelContext sess = MatrixOwner.getPendingRun();
        Dialogs.stop();
        if (Dialogs.isRunning()) {
            Dialogs2.showMessageIn(parent,
                            decodeString(""));
            return 3;
        }
        PendingInvocation pending = new PendingInvocation(cls, args, fpe, parent);
        MainFrame.getInstance2().setPending(pending);
        MatrixOwner.runPending(parent, sess);
        return FLAG_ONE;
    }
    public boolean startInvocation(String name, String[] args, boolean callSuper, Component parent) {
        return invokeStaticMethod(name, args, callSuper, parent);
    }
    private boolean invokeStaticMethod(String className, String[] sig, boolean callSuper, Component parent) {
        if (!suspendVm()) {
            Dialogs2.showMessageIn(parent,
                    decodeString(""));
            return false;
        }
        Type cls = findType(className, true);
        resumeVm();

        if (cls == null) {
            Dialogs2.showMessageIn(parent,
                    decodeString("") +
                    className + decodeString(""));
            return false;
        }
        if (!(cls instanceof ReferenceType)) {
            Dialogs2.showMessageIn(parent, className + decodeString(""));
            return false;
        }
        ReferenceType refType = (ReferenceType)cls;
        List methods = refType.methodsByName(decodeString(""),
                decodeString(""));
        if (methods.size() == 0) {
            Dialogs2.showMessageIn(parent,
                className + decodeString(""));
            return false;
        }
        Method meth = (Method)methods.get(0);
        String pkg = packageName(refType);
        MethodInfo m1 = new MethodInfo(meth, true, refType, pkg, null);
        return invokeMethod(m1, null, sig, null, false, callSuper, null, parent,
                decodeString(""));
    }
    private int listMembers(Object obj, ReferenceType type, ReferenceType objType,
                Component parent, int flags, String path2, List fields) {
        boolean constructors = (flags & FLAG_ONE) != 0;
        if (constructors) fields = null;
        int ret = 0;
        try {
            boolean isAbstract = type instanceof ReferenceType && type.isAbstract();
            boolean staticOnly = !constructors && (!(obj instanceof ObjectReference)
                    || type instanceof InterfaceType || isAbstract);
            if (isAbstract && constructors) {
                if (type instanceof InterfaceType)
                    Dialogs2.showMessageIn(parent,
                            decodeString(""));
                else
                    Dialogs2.showMessageIn(parent,
                            decodeString(""));
                return 0;
            }
            if (objType == null) {
                List cls = classesByName(decodeString(""));
                if (cls.size() < 1) return 0;
                objType = (ReferenceType)cls.get(0);
                fields = null;
            }
            ReferenceType objType2 = null;
            if (type instanceof ArrayType) {
                if (constructors) return displayType(objType, parent, flags, true);
                List cls = classesByName(decodeString(""));
                if (cls.size() < 1) return 0;
                type = (ReferenceType)cls.get(0);
                objType2 = type;
            }
            else if (constructors) objType2 = type;
            else objType2 = objType;

            if (objType2 == null) {
                Dialogs2.showMessageIn(parent,
                        decodeString(""));
                return 0;
            }
            List vmethods = objType2.visibleMethods();
            HashMap vmap = new HashMap(vmethods.size());
            for (Object m2 : vmethods) {
                vmap.put(m2, "");
            }

            List methods = constructors ? type.methods() : type.allMethods();
            ReferenceType refType = objType2;
            List mlist = new ArrayList();
            String pkg = packageName(refType);
            for (Iterator iter = methods.iterator(); iter.hasNext(); ) {
                Method meth = (Method)iter.next();
                if (meth.isStaticInitializer()
                        || meth.isConstructor() != constructors)
                    continue;
                if (staticOnly && !meth.isStatic()) continue;
                List sig2 = null;
                if (getComponentSignature((TypeComponent)meth) != null) {
                    sig2 = resolveGenericArguments(fields, refType,
                            meth.declaringType());
                }
                MethodInfo m1 = new MethodInfo(meth,
                    meth.isAbstract() || vmap.containsKey(meth), refType,
                    pkg, sig2);
                mlist.add(m1);
            }
            if (mlist.size() == 0) {
                if (constructors) Dialogs2.showMessageIn(parent,
                        decodeString(""));
                else Dialogs2.showMessageIn(parent,
                        decodeString(""));
                return 0;
            }
            String name = objType2 == null ? null : typeName(objType2);
            if (constructors) path2 = name;
            resumeVm();
            int filter;
            if (constructors) filter = 0;
            else if (staticOnly) filter = 2;
            else filter = 1;
            host.showMethods(
                mlist, filter,
                this, obj, name, parent, path2);
            suspendVm();
        } catch (ClassNotPreparedException e) {
            Dialogs2.showMessageIn(parent,
                    decodeString("") +
                    e.getMessage());
        } catch (ObjectCollectedException e) {
            Dialogs2.showMessageIn(parent,
                    decodeString("") +
                    e.getMessage());
        } catch (VMDisconnectedException e) {
            Dialogs2.showMessageIn(parent,
                    decodeString("") +
                    e.getMessage());
        } catch (VMOutOfMemoryException e) {
            Dialogs2.showMessageIn(parent,
                    decodeString("") +
                    e.getMessage());
        }
        return ret;
    }
    private static SignatureInfo2 buildMethodInfo(Method meth, List fields) {
        SignatureInfo2 info = new SignatureInfo2(null);
        List sig = meth.argumentTypeNames();
        info.signature = meth.returnTypeName();
        info.returnType = simpleNameOf(meth.returnTypeName());
        info.params = new ParamInfo[sig.size()];
        List types2 = null;
        try {
            types2 = meth.argumentTypes();
        } catch (ClassNotLoadedException e) {
        }
        List args = null;
        try {
            args = meth.arguments();
        } catch (AbsentInformationException e) {
        } catch (NativeMethodException e) {
        }
        List genSig = null;
        List simpSig = null;
        String s = getComponentSignature((TypeComponent)meth);
        if (s != null) {
            simpSig = new ArrayList();
            genSig = parseMethodSignature(s, fields, true, simpSig);
            if (genSig.size() != sig.size() + 1) {
                genSig = null;
                simpSig = null;
            }
        }
        List names = genSig == null ? sig : genSig;
        boolean synth = isSynthetic(meth);
        // parameters without debug information come first
        int autoSkip = sig.size() - (args == null ? 0 : args.size());
        for (int i = 0; i < autoSkip; i++) {
            info.params[i] = new ParamInfo(
                (String)names.get(i),
                simpSig == null ? simpleNameOf((String)names.get(i)) :
                    (String)simpSig.get(i),
                (String)sig.get(i), null,
                types2 == null ? null : (Type)types2.get(i),
                synth && args == null && i == autoSkip - 1);
        }
        for (int i = 0; args != null && i < args.size(); i++) {
            LocalVariable arg = (LocalVariable)args.get(i);
            Type type = null;
            try {
                type = arg.type();
            } catch (ClassNotLoadedException e) {
            }
            if (autoSkip > 0 && !arg.typeName().equals(sig.get(i + autoSkip))) {
                info.params = null;
                return info;
            }
            info.params[i + autoSkip] = new ParamInfo(
                (String)names.get(i + autoSkip),
                simpSig == null ? simpleNameOf((String)names.get(i + autoSkip)) :
                    (String)simpSig.get(i + autoSkip), (String)sig.get(i + autoSkip),
                arg.name(), type, synth && i == args.size() - 1);
        }
        if (genSig != null) info.signature = (String)genSig.get(genSig.size() - 1);
        if (simpSig != null) info.returnType = (String)simpSig.get(simpSig.size() - 1);
        return info;
    }
    private static FieldEntry[] getLocalVariables(ReferenceType type) {
        SignatureInfo info = lookupSignatureInfo(type);
        if (info == null) return null;
        if (info.entries == null) return null;
        FieldEntry[] ret = new FieldEntry[info.entries.size()];
        for (int i = 0; i < info.entries.size(); i++) {
            ret[i] = (FieldEntry)info.entries.get(i);
        }
        return ret;
    }
    public int getErrorCount() {
        return errorCount;
    }
    public boolean isIdle() {
        return errorCount == 0 && busyCount == 0;
    }
    private static void addRecent(HashMap map, LinkedList list,
            Object funcName, String option) {
        if (list.size() > 25) map.remove(list.removeLast());
        List options = (List)map.get(funcName);
        if (options == null) {
            List value = new ArrayList();
            value.add(option);
            map.put(funcName, value);
            list.addFirst(funcName);
        }
        else {
            options.remove(option);
            options.add(0, option);
            if (options.size() > 10) options.remove(options.size() - 1);
        }
    }
    public List listItems(ListEntry item, int flags) {
        return collectItems(item, flags, null);
    }
}
