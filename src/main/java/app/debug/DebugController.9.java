package app.debug;

import app.ui.AppUtils;
import app.ui.ContextMenu;
import app.ui.MainFrame;
import app.ui.Project;
import app.ui2.VariablePanel;
import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongValue;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.EventRequestManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DebugController implements Debugger, ActionListener, Runnable, app.ui2.FileOperations, app.ui2.Refreshable {

   private static boolean debugEnabled = System.getProperty(decode("")).startsWith(decode(""));

   private VirtualMachine vm;

   private EventRequestManager requestManager;

   private VariablePanel panel;

   private boolean active = true;

   private HashMap threadStates = new HashMap();

   private static int instanceCount;

   private boolean active2;

   private boolean attached;

   private boolean dirty;

   private ThreadReference currentThread;

   private int flags;

   private ThreadReference currentThread2;

   private int controllerState;

   private static final int DEFAULT_LIMIT = 2;

   private HashMap stepRequests;

   private static int interval = 1;

   private static final int EVENT_MASK = 9;

   private HashMap expandedNodes = new HashMap();

   private HashMap threadNodes = new HashMap();

   private ThreadReference lastThread;

   private static final int FLAG_ONE = 1;

   private static final int FLAG_CLASS_LOOKUP = 2;

   private HashMap breakpointClasses = new HashMap();

   private ContextMenu fieldInfo;

   private int errorCount = 0;

   private int busyCount = 0;

   private String statusMessage;

   private String pendingCommand;

   private String pendingText;

   private Component ownerComponent;

   private static HashMap methodMap;

   private static LinkedList eventQueue;

   private static Method referenceSignatureMethod;

   private static Method fieldSignatureMethod;

   private static Method threadNameMethod;

   private static Method componentSignatureMethod;

   public static HashMap reflectCache;

   private HashMap exceptionMap;

   private static Method disableGcMethod;

   private static Method classFlagMethod;

   private boolean invokeMethodOnThread(Object obj, com.sun.jdi.Method method, List types, List values, boolean forStaticCall, boolean stepInto, String[] extraParams)
   {
       try
       {
           ClassType userType = (ClassType)classesByName(decode("")).get(0);

           long dummy = registerRequest(stepInto, extraParams);
           userType.setValue(userType.fieldByName(decode("")), vm.mirrorOf(dummy));

           userType.setValue(userType.fieldByName(decode("")), vm.mirrorOf(method.declaringType().name()));

           if (!method.isConstructor()) {
               userType.setValue(userType.fieldByName(decode("")), vm.mirrorOf(method.name()));
           }

           Field targetField = userType.fieldByName(decode(""));

           if (obj instanceof ObjectReference) {
               ObjectReference targetObj = (ObjectReference)obj;
               userType.setValue(targetField, targetObj);
           } else {
               userType.setValue(targetField, null);
           }

           int paramCount = method.argumentTypeNames().size();
           ArrayType stringArrayType = (ArrayType)
              classesByName(decode("")).get(0);

           ArrayReference typeArray = stringArrayType.newInstance(paramCount);
           for (int i=0; i<paramCount; i++) {
               Type t = (Type)types.get(i);
               if (t instanceof PrimitiveType) {
                   typeArray.setValue(i, vm.mirrorOf("" + t.signature()));
               } else if (t instanceof ArrayType) {
                   typeArray.setValue(i, vm.mirrorOf(t.signature().replace('/', '.')));
               } else {
                   typeArray.setValue(i, vm.mirrorOf(t.name()));
               }
           }
           userType.setValue(userType.fieldByName(decode("")), typeArray);

           ArrayReference stringArray2 = stringArrayType.newInstance(paramCount);
           for (int i=0; i<paramCount; i++) {
               Value v = (Value)values.get(i);
               if (v instanceof ObjectReference) {
                   stringArray2.setValue(i, v);
               } else {
                   stringArray2.setValue(i, vm.mirrorOf(v.toString()));
               }
           }
           userType.setValue(userType.fieldByName(decode("")), stringArray2);

       } catch (Throwable e) {
           return false;
       }

       try {
           currentThread.resume();

       } catch (ObjectCollectedException e) {
           return false;

       } catch (VMDisconnectedException e) {
           return false;

       } catch (VMOutOfMemoryException e) {
           return false;
       }
       IntHolder count = (IntHolder)threadStates.get(currentThread);
       if (count != null) {
           count.value--;
       }
       return true;
   }

   private void displayValue() 
   {
       if (pendingText != null && panel != null) {
           panel.showText(pendingText);
       }
       String errMsg = null;
       try {
           ClassType userType = (ClassType)
              classesByName(decode("")).get(0);

           StringReference result = (StringReference)userType.getValue(
              userType.fieldByName(decode("")));

           if (result != null) {
               result.value();
               AppUtils.showMessageIn(ownerComponent, decode("") + pendingCommand + decode("") + result);

           } else {
               LongValue reqIdVal = (LongValue)userType.getValue(
                  userType.fieldByName(decode("")));
               ObjectInfo node = findRequest(reqIdVal.value());
               if (node == null || !node.resolved) {
                   Value objVal = userType.getValue(
                      userType.fieldByName(decode("")));
                   boolean hasReturnValue = objVal != null;
                   if (objVal == null) {
                       Field field = userType.fieldByName(decode(""));

                       objVal = userType.getValue(field);
                   }

                   boolean hasError = false;
                   if (objVal == null) {
                       Field field2 = userType.fieldByName(decode(""));

                       BooleanValue errorFlag = (BooleanValue)userType.getValue(field2);
                       hasError = errorFlag.value();
                   }

                   if (objVal != null) {
                       StringReference expressionStr = (StringReference)
                          userType.getValue(userType.fieldByName(decode("")));

                       if (expressionStr != null) {
                           objVal = userType.getValue(
                              userType.fieldByName(expressionStr.value()));
                       }
                   }
                   if (hasError) {
                       AppUtils.showPropertyDialog(ownerComponent, decode("") + pendingCommand, decode(""));
                   } else {
                       ValueNode node2 = new ValueNode(this, objVal,
                          (node == null)?null:node.type);
                       if (pendingText != null && pendingText.length() > 0 && !hasReturnValue) {
                           showNodePopup(node2, ownerComponent, pendingText, false, null, null);
                       } else {
                           showNodePopup(node2, ownerComponent, null, true,
                                hasReturnValue?decode("") + pendingCommand:
                                decode("") + pendingCommand, null);
                       }
                   }
               }
           }

       } catch (ClassNotPreparedException rnpe) {
           errMsg = decode("") + rnpe.getMessage();

       } catch (ObjectCollectedException oce) {
           errMsg = decode("") +
                             oce.getMessage();

       } catch (VMDisconnectedException vmde) {
           errMsg = decode("") + vmde.getMessage();

       } catch (VMOutOfMemoryException oome) {
           errMsg = decode("") +
                             oome.getMessage();
       }

       if (errMsg != null) {
           AppUtils.showPropertyDialog(ownerComponent, decode(""),
                                      decode("") + pendingCommand + "\n" + errMsg);
       }
   }

   private void resetPendingState() {
       busyCount = 0;
       pendingCommand = null;
       pendingText = null;
       ownerComponent = null;
   }

   public boolean isReady() {
       return active2;
   }

   public static boolean allOtherThreadsSuspended(VirtualMachine mainVm, ThreadReference thread) {
       try {
           Iterator it = mainVm.allThreads().iterator();
           while (it.hasNext()) {
               ThreadReference target = (ThreadReference)it.next();
               if (!target.equals(thread) && suspendCountOf(target)!=0) {
                   return false;
               }
           }
       } catch (VMDisconnectedException exc) {
       } catch (VMOutOfMemoryException exc2) {
       }

       return true;
   }

   public boolean isRecoverable(Throwable th) {
       if (th instanceof VMDisconnectedException) {
           return false;
       }
       return true;
   }

   private static String getReferenceSignature(ReferenceType ref) {
       if (fieldSignatureMethod == null) 
       {
           return null;
       }

       String returnType;
       try {
           returnType =
              (String)referenceSignatureMethod.invoke(ref, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return null;
       }
       return returnType;
   }

   private static String getFieldSignature(Field field) {
       if (fieldSignatureMethod == null) 
       {
           return null;
       }

       String returnType;
       try {
           returnType =
              (String)fieldSignatureMethod.invoke(field, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return null;
       }
       return returnType;
   }

   private static String getVariableSignature(LocalVariable variable) {
       if (threadNameMethod == null) 
       {
           return null;
       }

       String returnType;
       try {
           returnType =
              (String)threadNameMethod.invoke(variable, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return null;
       }
       return returnType;
   }

   private static String getComponentSignature(TypeComponent component) {
       if (threadNameMethod == null) 
       {
           return null;
       }

       String returnType;
       try {
           returnType =
              (String)componentSignatureMethod.invoke(component, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return null;
       }
       return returnType;
   }

   private static List parseTypeArguments(String signature, List typeParams) {
       if (signature == null) {
           return null;
       }

       int end = signature.length();
       int pos = 0;

       while (true) {
           pos = signature.indexOf('<', pos);
           if (pos < 0) {
               return null;
           }

           pos++;
           List paramList = new ArrayList();
           while (pos < end && signature.charAt(pos) != '>') {
               StringBuffer paramName = new StringBuffer();
               pos = SignatureParser.parseTypeAt(signature, pos, end, null, paramName, null, false, typeParams, 0);
               paramList.add(paramName.toString());
           }
           if (pos >= end || signature.charAt(pos)!='>') {
               return null;
           }

           pos++;
           if (pos >= end) {
               return null;
           }

           int delim = signature.charAt(pos);
           if (delim == ';') {
               return paramList;
           }
           if (delim != '.') {
               return null;
           }
       }
   }

   private static List parseMethodSignature(String signature, List typeParams, boolean requireParamSeparators,
                                            List outParamTypes) {
       List paramList = new ArrayList();
       int pos = 0;
       int end = signature.length();
       if (signature.charAt(pos) == '(') {
           pos++;
           while (pos < end && signature.charAt(pos) != ')') {
               StringBuffer paramDecl = new StringBuffer();
               StringBuffer paramName = new StringBuffer();
               pos = SignatureParser.parseTypeAt(signature, pos, end, null, paramDecl, paramName, false, 
                                  typeParams, requireParamSeparators?1:0);
               paramList.add(paramDecl.toString());
               outParamTypes.add(paramName.toString());
           }
           pos++;
           if (pos >= end) {
               return paramList;
           }

           StringBuffer returnDecl = new StringBuffer();
           StringBuffer returnName = new StringBuffer();
           SignatureParser.parseTypeAt(signature, pos, end, "", returnDecl, returnName, false, 
                                typeParams, requireParamSeparators?1:0);
           paramList.add(returnDecl.toString());
           outParamTypes.add(returnName.toString());
       }

       return paramList;
   }

   private static SignatureInfo lookupSignatureInfo(ReferenceType type) {
       if (type == null) 
       {
           return null;
       }

       if (reflectCache != null) {
           SignatureInfo result = (SignatureInfo)reflectCache.get(type);
           if (result != null) 
           {
               return result;
           }
       } 

       String signature = getReferenceSignature(type);
       if (signature == null) {
           return null;
       }
       SignatureInfo result = SignatureInfo.parse(signature);
       if (result != null) {
           if (reflectCache == null) {
               reflectCache = new HashMap();
           }
           reflectCache.put(type, result);
       }
       return result;
   }

   public List resolveGenericArguments(List genericArgs, ReferenceType bottom,
                                       ReferenceType topLevelClass) {
       CacheKey key = new CacheKey(genericArgs, bottom, topLevelClass);
       if (exceptionMap == null) {
           exceptionMap = new HashMap();
       }

       List returnArgs = (List)(exceptionMap.get(key));
       if (returnArgs==null && !exceptionMap.containsKey(key)) {
           returnArgs = resolveGenericArgumentsUncached(genericArgs, bottom, topLevelClass);
           exceptionMap.put(key, returnArgs);
       }
       return returnArgs;
   }

   public static List resolveGenericArgumentsUncached(List genericArgs, ReferenceType bottom,
                                                      ReferenceType topLevelClass) {
       SignatureInfo start = lookupSignatureInfo(topLevelClass==null?bottom:topLevelClass);
       if (start == null) 
       {
           return null;
       }

       ReferenceType[] inheritance = findTypePath(bottom, topLevelClass);
       if (inheritance == null) 
       {
           return start.params;
       }

       for (int bLoop=0; bLoop < inheritance.length; bLoop++) {
           ReferenceType type = inheritance[bLoop];
           String typeName = typeName(type);
           if (typeName == null) {
               return start.params;
           }

           SignatureInfo curInfo = lookupSignatureInfo(bottom);
           List typeParamTypes =
              (curInfo == null)?null:curInfo.membersFor(typeName);
           List resolvedArgs = null;
           if (typeParamTypes!=null) {
               resolvedArgs = new ArrayList(typeParamTypes.size());
               for (int cLoop=0; cLoop < typeParamTypes.size(); cLoop++) {
                   String paramType = (String)typeParamTypes.get(cLoop);
                   paramType = substituteTypeVariables(paramType, genericArgs);
                   if (paramType==null) {
                       return start.params;
                   }
                   resolvedArgs.add(paramType);
               }
           }
           genericArgs = resolvedArgs;
           bottom = inheritance[bLoop];
       }

       if (genericArgs==null || genericArgs.size()!=start.params.size()) {
           return start.params;
       }

       List output = new ArrayList(genericArgs.size());
       for (int cLoop=0; cLoop < genericArgs.size(); cLoop++) {
           String newName = ((FieldEntry)start.params.get(cLoop)).name;
           output.add(new FieldEntry(newName, (String)genericArgs.get(cLoop), ""));
       }

       return output;
   }

   private static ReferenceType[] findTypePath(ReferenceType bottom,
                                               ReferenceType top) {
       if (top == null || top.equals(bottom)) {
           return new ReferenceType[0];
       }

       if (!(bottom instanceof InterfaceType) ||
           !(top instanceof ClassType)) {
           return findSuperPath(bottom, top, 0);
       }

       return null;
   }

   private static ReferenceType[] findSuperPath(ReferenceType bottom,
                                                ReferenceType top, int arrSize) {
       List superTypes = null;
       if (bottom instanceof ClassType) {
           if (top instanceof InterfaceType) {
               superTypes = new ArrayList(((ClassType)bottom).interfaces());
           } else {
               superTypes = new ArrayList();
           }
           ClassType superType = ((ClassType)bottom).superclass();
           if (superType != null) {
               superTypes.add(superType);
           }

       } else if (bottom instanceof InterfaceType) {
           superTypes = ((InterfaceType)bottom).superinterfaces();

       } else {
           return null;
       }

       for (int i = 0; i < superTypes.size(); i++) {
           ReferenceType superType = (ReferenceType)superTypes.get(i);
           ReferenceType[] resultArr =
              (superType.equals(top))?new ReferenceType[arrSize+1]:
                 findSuperPath(superType, top, arrSize + 1);
           if (resultArr != null) {
               resultArr[arrSize] = superType;
               return resultArr;
           }
       }
       return null;
   }

   private static String substituteTypeVariables(String signature, List params) {
       StringBuffer newSig = new StringBuffer(signature.length());
       int pos = 0;
       int start = 0;

       while ((start=signature.indexOf(0, pos)) >= 0) {
           newSig.append(signature.substring(pos, start));
           pos = start+1;
           if (pos >= signature.length()) {
               return null;
           }
           int paramIndex = signature.charAt(pos)-'a';
           if (params==null || paramIndex < 0 || paramIndex >= params.size()) {
               return null;
           }
           newSig.append(params.get(paramIndex));
           pos++;
       }

       if (pos < signature.length()) {
           newSig.append(signature.substring(pos, signature.length()));
       }

       return newSig.toString();
   }

   private static boolean isSynthetic(com.sun.jdi.Method method) {
       if (disableGcMethod == null) 
       {
           return false;
       }

       try {
           return (Boolean)
              disableGcMethod.invoke(method, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return false;
       }
   }

   private static boolean isClassFlagSet(ReferenceType type) {
       if (classFlagMethod == null || !(type instanceof ClassType)) 
       {
           return false;
       }

       try {
           return (Boolean)classFlagMethod.invoke(type, (Object[])null);
       }
       catch(Throwable th) {
           th.printStackTrace();
           return false;
       }
   }

   public boolean exists(String name) {
       return startsWithExcludedPrefix(name);
   }

   public static boolean startsWithExcludedPrefix(String className) {
       return className.startsWith(decode("")) ||
              className.startsWith(decode("")) ||
              className.startsWith(decode("")) ||
              className.startsWith(decode("")) ||
              className.startsWith(decode(""))
              ;
   }

   public boolean isLocked() {
       return MainFrame.getInstance2().isActive();
   }

   public void delete(String location) {
       Project.openLocation(location, true);
   }

   private static File getConfigFile() {
       File home = MainFrame.getCurrentFile();
       String mainName = MainFrame.getCurrentName();
       if (mainName != null && mainName.length()!=0) {
           home = new File(home, mainName);
       }
       return home;
   }

   static String stripPrefix(String str) {
       if (str == null) return null;
       if (str.startsWith("")) {
           return str.substring(1);
       } else if (str.startsWith("") && str.endsWith(decode(""))) {
           return str.substring(0, str.length()-2);
       }
       return null;
   }

   static int nextSequence() {
       return instanceCount++;
   }

   static ReferenceType referenceTypeOf(DebugController instance, ObjectReference obj) {
       return instance.referenceType2(obj);
   }

   static String stringValueOf(DebugController instance, StringReference obj) {
       return instance.stringValue(obj);
   }

   static int arrayLength2(ArrayReference obj) {
       return arrayLength(obj);
   }

   static String valueToStringOf(DebugController controller, Value val) {
       return controller.valueToString(val);
   }

   static boolean checkClassFlag(ReferenceType type) {
       return isClassFlagSet(type);
   }

   static void refreshNode(DebugController lock, JTree outerTree, DefaultTreeModel model, TreePath path) {
       lock.removeAllChildren(outerTree, model, path);
   }

   static void expandNode(
       DebugController lock, JTree outerTree, DefaultTreeModel model, TreePath path, ReferenceType container,
       ArrayType componentType, boolean dupesOk, boolean componentExpandable, boolean forceExpand, List entries,
       String expr, List genericArgs, boolean isCollection) {
       lock.updateArrayNodes(outerTree, model, path, container, componentType, dupesOk, componentExpandable, forceExpand, entries,
                   expr, genericArgs, isCollection);
   }

   static void expandChildren(DebugController lock, JTree outerTree, DefaultTreeModel model, TreePath path, List fields, List inheritedFields,
                    ReferenceType container, Map isCollectionsMap, boolean dupesOK,
                    boolean isArrList, ObjectReference nodeObj, boolean expandGroups,
                    List newTypeParams, List allExcludes,
                    boolean isInterface) {
       lock.updateFieldNodes(outerTree, model, path, fields, inheritedFields, container, isCollectionsMap, dupesOK,
                   isArrList, nodeObj, expandGroups, newTypeParams, allExcludes, isInterface);
   }

   static String substituteArguments(String str, String[] args) {
       return formatMethodCall(str, args);
   }

   static String fieldSignature(Field field) {
       return getFieldSignature(field);
   }

   static List parseTypeArgs(String typeName, List typeArguments) {
       return parseTypeArguments(typeName, typeArguments);
   }

   static void appendComponentSignature(TypeComponent field, StringBuffer returnVal) {
       appendModifiers(field, returnVal);
   }

   static boolean isNodeExpandable(DebugController lock, FieldVariable rootNode) {
       return lock.hasModWatch(rootNode);
   }

   static boolean isNodeCollapsible(DebugController lock, FieldVariable topNode) {
       return lock.hasAccessWatch(topNode);
   }

   static String variableSignatureOf(LocalVariable var) {
       return getVariableSignature(var);
   }

   static List buildChildList(DebugController lock, String name) {
       return lock.classesByName(name);
   }

   static String arrayTypeName(DebugController lock, ArrayType type) {
       return lock.componentTypeName(type);
   }

   static void setNodeExpanded(DebugController lock, JTree outerTree, TreePath path, boolean expand) {
       lock.updateTreeNode(outerTree, path, expand);
   }

   static HashMap getSharedCache() {
       return methodMap;
   }

   static LinkedList getSharedQueue() {
       return eventQueue;
   }

   static void putInCache(
       HashMap requestLookup, LinkedList requestList,
       Object postData, String returnVal) {
       addRecent(requestLookup, requestList, postData, returnVal);
   }

   static VariablePanel getTreeWrapper(DebugController lock) {
       return lock.panel;
   }

   static SignatureInfo2 resolveMethod(com.sun.jdi.Method method, List typeArguments) {
       return buildMethodInfo(method, typeArguments);
   }

   static FieldEntry[] getFieldsArray(ReferenceType type) {
       return getLocalVariables(type);
   }

   static boolean isAccessibleFrom(ReferenceType container, String type, ReferenceType allowedBase, Accessible field) {
       return isAccessible(container, type, allowedBase, field);
   }

   static String componentSignature(TypeComponent field) {
       return getComponentSignature(field);
   }

   static HashMap getObjectCache(DebugController lock) {
       return lock.threadStates;
   }

   static EventRequestManager getRequestManager(DebugController lock) {
       return lock.requestManager;
   }

   static HashMap getPendingValues(DebugController lock) {
       return lock.stepRequests;
   }

   static void showPopup(DebugController lock, NodeBase rootNode, Component parentComponent, String spaceChars, boolean forceExpand,
                               String expression, Point where) {
       lock.showNodePopup(rootNode, parentComponent, spaceChars, forceExpand, expression, where);
   }

   static int setCurrentLevel(DebugController lock, int level) {
       lock.controllerState = level;
       return level;
   }

   static void pauseThread(DebugController lock, ThreadReference thread) {
       lock.suspendThreadAndResumeVm(thread);
   }

   static int setPendingCount(DebugController lock, int count) {
       lock.errorCount = count;
       return count;
   }

   static String setPendingName(DebugController lock, String cmd) {
       lock.statusMessage = cmd;
       return cmd;
   }

   static Class loadClassByName(String locatorName) {
       try {
           return Class.forName(locatorName);
       }
       catch(ClassNotFoundException cnfe) {
           // Translate to a linkage error.
           throw new NoClassDefFoundError(cnfe.getMessage());
       }
   }

   // XOR-decodes an obfuscated string literal with a repeating five-value key.
   private static String decode(String text) {
       char[] chars = text.toCharArray();
       int length = chars.length;
       for (int index = 0; index < length; index++) {
           int pos = index;
           char original = chars[pos];
           int key;
           switch (index % 5) {
               case 0:
                   key = 127;
                   break;
               case 1:
                   key = 86;
                   break;
               case 2:
                   key = 38;
                   break;
               case 3:
                   key = 42;
                   break;
               default:
                   key = 23;
                   break;
           }
           chars[pos] = (char) (original ^ key);
       }
       return new String(chars);
   }

}
