package app.graph;

import app.debug.Notifier;
import app.debug.SignatureInfo;
import app.debug.TypeParameter;
import app.ui.BaseWindow;
import app.ui.EntriesListener;
import app.ui.MessageConsole;
import app.ui.Project;
import app.ui.RelativePathFile;
import app.ui.Resettable;
import flgl.Layout$PopupObserver;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class EditorWindow extends BaseWindow implements ActionListener, DropTargetListener, LayoutDoubleClickObserver, LayoutSelectionObserver, Layout$PopupObserver, EntriesListener, Resettable, Notifier {

    private String scanPath(ViewNode nodes, HashMap map, List records, String title, LayoutState contextState, int mode) {
        RelativePathFile inputFile = nodes.left;
        RelativePathFile inputFile2 = nodes.right;
        RelativePathFile inputFile3 = nodes.parent;
        if (inputFile.getName().endsWith(decode(""))) {
            // It's a JAR file.
            String input2 = null;
            if (title != null) {
                input2 = title.replace('.', '/');
                input2 = input2 + decode("");
            }
            JarFile jar;
            try {
                jar = new JarFile(inputFile);
            } catch (IOException e) {
                String output = decode("") + inputFile.getPath() + decode("") + e.getMessage();
                if (contextState == null) {
                    MessageConsole.print(output + "\n", 3);
                }
                return output;
            }
            boolean loaded = false;
            boolean class_found = false;
            for (Enumeration i = jar.entries(); i.hasMoreElements();) {
                JarEntry jarEntry = (JarEntry) i.nextElement();
                String entryFilePath = jarEntry.getName();
                if (entryFilePath.endsWith(decode("")) && (input2 == null || entryFilePath.equals(input2))) {
                    InputStream input;
                    try {
                        input = jar.getInputStream(jarEntry);
                    } catch (IOException e) {
                        continue;
                    }
                    DataInputStream inputData = new DataInputStream(input);
                    class_found = true;
                    String input3 = readClassFile(inputData, map, records, mode, inputFile3, inputFile, inputFile2, contextState);
                    if (input3 != null) {
                        input3 = decode("") + entryFilePath + decode("") + inputFile.getPath() + decode("") + input3;
                    }
                    if (input3 != null && contextState == null) {
                        MessageConsole.print(input3 + "\n", 3);
                    }
                    loaded |= input3 == null;
                    try {
                        inputData.close();
                    } catch (IOException e) {
                    }
                    if (input2 != null) {
                        break;
                    }
                }
            }
            try {
                jar.close();
            } catch (IOException e) {
            }
            if (contextState != null && class_found == false) {
                String output = decode("") + title + decode("") + decode("") + inputFile.getPath() + decode("");
                if (contextState == null) {
                    MessageConsole.print(output + "\n", 3);
                }
                return output;
            } else if (loaded == false) {
                String output = decode("") + inputFile.getPath() + decode("");
                if (contextState == null) {
                    MessageConsole.print(output + "\n", 3);
                }
                return output;
            }
            return null;
        }
        // It's a class file.
        InputStream input;
        try {
            input = new FileInputStream(inputFile);
        } catch (FileNotFoundException e) {
            if (mode == 0 && nodes.title != null) {
                // The file is missing: keep an entry for the class anyway.
                NodeEntry function6 = (NodeEntry) map.get(nodes.title);
                if (function6 == null) {
                    function6 = new NodeEntry();
                }
                function6.timestamp = nodes.expanded ? 512 : 0;
                function6.label = nodes.title;
                function6.inputLink = inputFile3;
                function6.outputLink = inputFile;
                function6.sequence = 0;
                function6.resource = inputFile2;
                function6.size = 0;
                function6.isHidden = true;
                function6.attributes.clear();
                map.put(nodes.title, function6);
                return null;
            } else if (nodes.title == null) {
                String output = decode("") + inputFile.getPath() + decode("");
                if (contextState == null) {
                    MessageConsole.print(output + "\n", 3);
                }
                return output;
            } else {
                return null;
            }
        }
        DataInputStream inputData = new DataInputStream(input);
        String input3 = readClassFile(inputData, map, records, mode, inputFile3, inputFile, inputFile2, contextState);
        if (input3 != null) {
            input3 = decode("") + inputFile.getPath() + decode("") + input3;
        }
        if (input3 != null && contextState == null) {
            MessageConsole.print(input3 + "\n", 3);
        }
        try {
            inputData.close();
        } catch (IOException e) {
        }
        return input3;
    }

    private String readClassFile(DataInputStream input, HashMap map, List records, int mode, RelativePathFile inputFile, RelativePathFile inputFile2, RelativePathFile inputFile3, LayoutState contextState) {
        try {
            // Read the class file magic number.
            int magic = input.readInt();
            if (magic != -889275714) {
                return decode("");
            }
            // Read the class file version numbers.
            int lowVersion = input.readUnsignedShort();
            int highVersion = input.readUnsignedShort();
            // Read and initialize the constant pool.
            int poolSize = input.readUnsignedShort();
            Value[] array = new Value[poolSize];
            String error = readConstantPool(input, array, poolSize);
            if (error != null) {
                return error;
            }
            // Read the class metadata.
            long access = input.readUnsignedShort();
            int currentIndex = input.readUnsignedShort();
            int superIndex = input.readUnsignedShort();
            boolean isSuper = false;
            String superName = getClassName(array, superIndex);
            if (mode == 2 && contextState.label.equals(superName)) isSuper = true;
            String currentName = readStringArg(array, readIntArg(array, currentIndex)).replace('/', '.');
            NodeEntry node = null;
            if (mode == 0) {
                // Initialize the class data.
                node = (NodeEntry) map.get(currentName);
                if (node == null) node = new NodeEntry();
                node.timestamp = access & 0xf3fL;
                if ((access & 0x4000L) != 0L) node.timestamp |= 0x80L;
                node.label = currentName;
                node.inputLink = inputFile;
                node.outputLink = inputFile2;
                node.sequence = inputFile2.lastModified();
                node.resource = inputFile3;
                node.size = inputFile3 == null ? 0 : inputFile3.lastModified();
                node.isHidden = true;
                node.attributes.clear();
                // Mark a class without interfaces, fields and methods.
                if ((node.timestamp & 0x200L) == 0L && input.readUnsignedShort() == 0 && input.readUnsignedShort() == 0
                        && input.readUnsignedShort() == 0) {
                    node.timestamp |= 0x2000L;
                }
                if (superName.startsWith(decode("")) || superName.startsWith(decode(""))) {
                    if (!superName.equals(decode("")) && !superName.equals(decode(""))) {
                        node.timestamp |= 0x40L;
                    } else {
                        node.timestamp |= 0x8000L;
                    }
                    if (superName.equals(decode(""))) {
                        node.timestamp |= 0x10000L;
                    } else {
                        node.timestamp |= 0x20000L;
                    }
                }
                map.put(currentName, node);
                return null;
            } else if (mode == 1) {
                // Add the class and its super-type.
                node = (NodeEntry) map.get(currentName);
                if (node == null) return decode("") + currentName + decode("");
                if (!isIndexable(node)) return null;
                if (superIndex > 0) addReference(getClassName(array, superIndex), currentName, 0x1000000, 0, map, records);
            }
            // Read the interfaces.
            int interfaces_count = input.readUnsignedShort();
            HashMap array2 = null;
            HashMap hashMap = null;
            HashMap array3 = null;
            if (mode == 1) {
                int k = (node.timestamp & 512) == 0 ? 1 : 0;

                // Make a list of the interfaces.
                for (int l = 0; l < interfaces_count; ++l) {
                    addReference(getClassName(array, input.readUnsignedShort()), currentName, 0x2000000, k, map, records);
                }

                // Make a list of class types.
                array2 = new HashMap();
                hashMap = new HashMap();
                for (int m = 1; m < poolSize; ++m) {
                    if (m != currentIndex && array[m] != null && array[m].kind == 7) {
                        String key = getClassName(array, m);
                        RecordInfo function = addReference(key, currentName, 0x4000000, 2, map, records);
                        if (function != null) {
                            array2.put(new Integer(m), function);
                            hashMap.put(key, "");
                        }
                    }
                }
                array3 = new HashMap();
                for (int i2 = 1; i2 < poolSize; ++i2) {
                    if (array[i2] != null && (array[i2].kind == 9 || array[i2].kind == 10 || array[i2].kind == 11)) {
                        IntPairHolder func = (IntPairHolder) array[i2];
                        int index = func.first;
                        boolean flag3 = index == currentIndex;
                        if (flag3) index = superIndex;
                        String owner = getClassName(array, index);
                        IntPairValue func2 = readObjectArg(array, func.second);
                        String name = readStringArg(array, func2.first);
                        String type = readStringArg(array, func2.second);
                        LabelEntry function2 = new LabelEntry(this, name, type, owner);
                        if (flag3) array3.put(new Integer(func2.second), function2);
                        else {
                            RecordInfo function3 = (RecordInfo) array2.get(new Integer(index));
                            if (function3 != null) function3.entries.add(function2);
                        }
                    }
                }
                node.children = new ArrayList();

            } else {
                if (contextState.timestamp > 0) {
                    // Check the file timestamps.
                    if (inputFile != null && inputFile.getName().endsWith(decode("")) && contextState.timestamp < inputFile.lastModified()) MessageConsole.print(decode("") + inputFile.getPath() + decode("") + decode(""), 3);
                    else if (contextState.timestamp != inputFile2.lastModified()) MessageConsole.print(decode("") + inputFile2.getPath() + decode("") + decode(""), 3);
                }

                contextState.width = contextState.height = -1;
                // Find all member references from the class.
                for (int i2 = 1; i2 < poolSize; ++i2) {
                    if (array[i2] != null && (array[i2].kind == 9 || array[i2].kind == 10 || array[i2].kind == 11)) {
                        IntPairHolder func3 = (IntPairHolder) array[i2];
                        int ref = func3.first;
                        boolean selected;
                        if (isSuper && ref == currentIndex) selected = true;
                        else {
                            String owner2 = getClassName(array, ref);
                            if (!owner2.equals(contextState.label)) continue;
                            selected = false;
                        }
                        IntPairValue func4 = readObjectArg(array, func3.second);
                        if (readStringArg(array, func4.first).equals(contextState.name) && readStringArg(array, func4.second).equals(contextState.path)) {
                            if (selected) contextState.height = i2;
                            else contextState.width = i2;
                            if (!isSuper && contextState.width >= 0 || isSuper && contextState.width >= 0 && contextState.height >= 0) break;
                        }
                    }
                }
                if (contextState.layer != -1) {
                    if (!isSuper && contextState.width < 0) return null;
                    if (isSuper && contextState.width < 0 && contextState.height < 0) return null;
                }
                input.skipBytes(2 * interfaces_count);
            }

            // Read the field entries.
            int fields_count2 = input.readUnsignedShort();
            ArrayList function4 = null;
            if (node != null) function4 = node.children;
            String input6 = readMemberEntries(input, fields_count2, array, currentName, function4, array3, contextState);
            if (input6 != null) return input6;
            // Read the method entries.
            int methods_count2 = input.readUnsignedShort();
            HashMap attributes = null;
            if (node != null) attributes = node.attributes;
            String input7 = readMemberEntriesWithMap(input, methods_count2, array, currentName, function4, array3, attributes, contextState);
            if (input7 != null) return input7;
            if (mode != 1) return null;

            // Collect the classes named in the member descriptors.
            HashMap function5 = new HashMap();
            for (int j2 = 0; j2 < function4.size(); ++j2) {
                LabelEntry child = (LabelEntry) function4.get(j2);
                String name3 = LabelEntry.typeOf(child);
                collectClassRefs(name3, 0, name3.length(), function5);

                if (LabelEntry.isMethod(child) && LabelEntry.nameOf(child).equals(decode("")) && name3.equals(decode(""))) {
                    if ((LabelEntry.accessOf(child) & 9) == 9) node.timestamp |= 0x4000L;
                }
            }

            ArrayList function6 = new ArrayList(function5.keySet());

            for (int j2 = 0; j2 < function6.size(); ++j2) {
                String className2 = (String) function6.get(j2);
                if (className2.equals(currentName) || hashMap.containsKey(className2)) continue;
                if ((RecordInfo) array2.get(new Integer(currentIndex)) != null) continue;
                addReference(className2, currentName, 0x4000000, 2, map, records);
            }

            if (array3.size() > 0) {
                // Attach the members referenced through this class to its superclass.
                RecordInfo function7 = (RecordInfo) array2.get(new Integer(superIndex));
                if (function7 == null) function7 = addReference(getClassName(array, superIndex), currentName, 0x4000000, 2, map, records);
                if (function7 != null) {
                    for (Object obj : array3.values()) {
                        if (!function7.entries.contains(obj)) function7.entries.add(obj);
                    }
                }
            }

            // Read the class attributes.
            int adjusted_count = input.readUnsignedShort();
            String[] array4 = new String[1];
            for (int i3 = 0; i3 < adjusted_count && readFieldEntry(input, array, null, null, null, null, array4) == null; ++i3) {
                if (array4[0] != null) break;
            }

            if (array4[0] != null && array4[0].startsWith("")) {
                SignatureInfo function8 = SignatureInfo.parse(array4[0]);
                if (function8 != null && function8.typeParams != null) {
                    StringBuffer sbuf = new StringBuffer("");
                    for (int i5 = 0; i5 < function8.typeParams.size(); ++i5) {
                        if (i5 > 0) sbuf.append(decode(""));
                        sbuf.append(((TypeParameter) function8.typeParams.get(i5)).getName());
                    }
                    sbuf.append("");
                    node.key = sbuf.toString();
                    return null;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return decode("");
        } catch (IOException e) {
            return decode("") + e.getMessage() + "";
        } catch (ClassCastException e) {
            return decode("");
        } catch (HiddenConstructorException e) {
            return decode("");
        }
        return null;
    }

    // Puts the class names of a type descriptor into the map; returns the index after the parsed type.
    private static int collectClassRefs(String descriptor, int start, int end, HashMap map) {
        int pos = start;
        if (descriptor.charAt(pos) == '(') {
            pos++;
            for (; pos < end && descriptor.charAt(pos) != ')'; pos = collectClassRefs(descriptor, pos, end, map)) {
            }
            if (++pos >= end) {
                return pos;
            }
            collectClassRefs(descriptor, pos, end, map);
            return end;
        }
        for (; pos < end && descriptor.charAt(pos) == '['; pos++) {
        }
        if (pos >= end) {
            return pos;
        }
        if (descriptor.charAt(pos) == 'L') {
            int semicolon = descriptor.indexOf(';', pos);
            if (semicolon < 0) {
                return end;
            }
            map.put(descriptor.substring(pos + 1, semicolon).replace('/', '.'), "");
            pos = semicolon;
        }
        return pos + 1;
    }

    private String getClassName(Value[] array, int n) throws ArrayIndexOutOfBoundsException, HiddenConstructorException {
        int classIndex = readIntArg(array, n);
        String owner = readStringArg(array, classIndex).replace('/', '.');
        return owner;
    }

    private RecordInfo addReference(String title, String className, int n, int n3, HashMap map, List list) {
        NodeEntry function = (NodeEntry) map.get(title);
        if (function == null && (this.filterFlags & n) != 0 && isIndexableName(title)) {
            // Add an entry for a class that was not scanned.
            function = new NodeEntry();
            function.timestamp = 4096L;
            function.isLocked = true;
            function.label = title;
            map.put(title, function);
        }
        if (function == null || !isIndexable(function) || (function.timestamp & 0x1000L) != 0L && (this.filterFlags & n) == 0) return null;
        function.isLocked = true;
        RecordInfo function2 = new RecordInfo(this, null);
        function2.index = n3;
        function2.title = title;
        function2.path = className;
        function2.entries = new ArrayList();
        list.add(function2);
        return function2;
    }

    private boolean isIndexable(NodeEntry info) {
        if (!isIndexableName(info.label)) return false;
        if ((filterFlags & 0x20000000) == 0 && (info.timestamp & 0x2000L) != 0L) return false;
        return true;
    }

    private boolean isIndexableName(String className) {
        if (className.startsWith("")) return true;
        if ((filterFlags & 0x8000000) == 0) {
            if (isSystemClassName(className)) return false;
        } else if ((filterFlags & 0x10000000) == 0 && className.equals(decode(""))) {
            return false;
        }
        if (className.startsWith("")) return false;
        return true;
    }
    private Project project;

    private static final int DEFAULT_MODE_MASK = 32;
    private int filterFlags = 118423679;

}
