/*
 * Parses compiled Java class files, keeping only class and superclass names, inner-class entries,
 * a public static member test and line-number tables. The public entry points build a ParseState
 * and go through parseFile or parseStream, which read the header and constant pool, then call
 * readMethods, readMembers and the recursive readAttribute; the state carries inputs in and
 * results out. scanFlags and hasModifiedClass find class files under a cache path, compare their
 * times with another file's and follow queued inner classes. findLine maps a code offset to a
 * line, readClassName returns a class name, and resolveClasses collects transitive subclasses.
 */
package app.classfile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassScanner {
	/**
	 * A single shared Object used as the value in the class-name HashMaps.
	 */
	private static final Object debuggerPropertyMatch = new Object();

	private static final int ACC_PUBLIC = 1;

	private static final int ACC_PRIVATE = 2;

	private static final int ACC_PROTECTED = 4;

	private static final int ACC_STATIC = 8;

	private static final int ACC_FINAL = 16;

	private static final int ACC_SYNCHRONIZED = 32;

	private static final int ACC_NATIVE = 256;

	private static final int ACC_INTERFACE = 512;

	private static final int ACC_ABSTRACT = 1024;

	private static final int ACC_STRICT = 2048;
	
	private static final int CONSTANT_Class = 7;

	private static final int CONSTANT_FieldRef = 9;

	private static final int CONSTANT_MethodRef = 10;

	private static final int CONSTANT_InterfaceMethodRef = 11;

	private static final int CONSTANT_String = 8;

	private static final int CONSTANT_Integer = 3;

	private static final int CONSTANT_Float = 4;

	private static final int CONSTANT_Long = 5;

	private static final int CONSTANT_Double = 6;

	private static final int CONSTANT_NameAndType = 12;

	private static final int CONSTANT_Utf8 = 1;

	private static final int CONSTANT_MethodHandle = 15;

	private static final int CONSTANT_MethodType = 16;

	private static final int CONSTANT_Dynamic = 17;

	private static final int CONSTANT_InvokeDynamic = 18;

	private static final int CONSTANT_Module = 19;

	private static final int CONSTANT_Package = 20;

	/**
	 * Contexts passed to readAttribute pick which attribute layout it parses; any other value,
	 * such as the 0 from readMethods, makes it skip every attribute by its declared length.
	 */
	private static final int ATTRCONTEXT_MEMBER = 1;

	private static final int ATTRCONTEXT_CODE = 2;

	private static final int ATTRCONTEXT_CLASS = 3;

	private ClassScanner () {
		// empty private constructor to prevent a default constructor
	}

	// ============================================================================ Methods: Public

	//
	// Static
	//

	public static boolean[] scanFlags (String className, 
	                                          String cacheDirectory,
	                                          String projectName,            
	                                          String binaryDirectory,
	                                          String[] baseClassNames, 
	                                          int numFlags, 
	                                          boolean[] modified) {

		// One state serves every base class in the loop, so visitedClasses keeps an inner class
		// from being queued again across them, and flags set by any parsed line table accumulate
		// in the returned array.
		ParseState state = new ParseState ();
		state.referencedFlags = new boolean[numFlags];
		state.flagCount = numFlags;
		// modified is an out-parameter needing at least one slot; it is cleared first and set when
		// any scanned class file is older than the file named by className.
		modified[0] = false;
		File f;
		String classPath;
		String fileName;
		List allBaseClasses;
		long baseClassAge;
		long classAge;
		String curName;
		long curAge;
		int offset;
		ClassInfo2 classInfo;
		String prefix;
		
		// File.lastModified gives 0 for a missing file, and every age test below needs both times
		// nonzero, so a missing className file never marks anything modified.
		baseClassAge = new File (className).lastModified ();
		
		// A null cache directory, or any missing base class file in the loop, yields an empty
		// array instead of the flags.
		if (cacheDirectory == null)
			return new boolean[0];
			
		// Example: cache "c", project "p" and binary directory "a.b" give "c/p/a/b/" with a slash
		// separator; an empty or null project or binary directory drops that part.
		if ((projectName != null) && (projectName.length () > 0))
			classPath = cacheDirectory + File.separator + projectName + File.separator;
		else
			classPath = cacheDirectory + File.separator;
	
		if ((binaryDirectory != null) && (binaryDirectory.length () > 0))
			classPath = classPath + binaryDirectory.replace ('.', File.separatorChar) + File.separator; 
	
		for (int i = 0; i < baseClassNames.length; i++) {
			fileName = classPath + baseClassNames[i] + unscramble ("");
			f = new File (fileName);
			if (!f.exists ())
				return new boolean[0];
			classAge = f.lastModified ();
			// Only a class file strictly older than the className file counts as modified; equal
			// times do not.
			if ((baseClassAge != 0) && (classAge != 0) && (classAge < baseClassAge))
				modified[0] = true;
			// parseFile returns null for a file that cannot be opened or parsed, or one without a
			// superclass name, and then its inner classes are not followed in this pass.
			classInfo = parseFile (f, false, null, state);

			if (classInfo != null) {
				// follow the pending classes whose names start with this class's name
				prefix = classInfo.name + "";
				// Drains the queue in rounds: each round snapshots the pending names, removes each
				// one and marks it visited, and any class parsed during the round can queue
				// further unvisited inner classes for the next round.
				while (state.pendingClasses.size () > 0) {
					allBaseClasses = new ArrayList (state.pendingClasses.keySet ());
					for (int j = 0; j < allBaseClasses.size (); j++) {
						curName = (String)allBaseClasses.get (j);
						state.pendingClasses.remove (curName);
						state.visitedClasses.put (curName, debuggerPropertyMatch);
						// Names passing the prefix test are opened by the part after their last
						// slash, so "a/b/Outer$In" is looked up as "Outer$In" under classPath;
						// other names are only marked visited.
						if (curName.startsWith (prefix)) {
							offset = curName.lastIndexOf ('/');
							if (offset > 0)
								curName = curName.substring (offset + 1);
							fileName = classPath + curName + unscramble ("");
							f = new File (fileName);
							
							curAge = f.lastModified ();
							if ((baseClassAge != 0) && (curAge != 0) && (curAge < baseClassAge))
								modified[0] = true;
							
							// This parse is needed only for the flags and inner-class entries it
							// adds to state; its return value is unused.
							parseFile (f, false, null, state);
						}
					}
				}
			}
		}
		
		return state.referencedFlags;
	}

	/**
	 * Opens rootDir as the class file itself and returns the lowered line of the entry whose start
	 * offset is the largest one not above offset, within members named methodName; -1 means the
	 * file is missing or nothing matched.
	 */
	public static int findLine (String rootDir, String methodName, int offset) {
		File file;
		ParseState state = new ParseState ();
	
		state.methodName = methodName;
		state.maxPc = offset;
		state.foundLine = -1;
	
		file = new File (rootDir);
	
		if (!file.exists())
			return -1;
	
		parseFile (file, false, null, state);
	
		return state.foundLine;
	}

	/**
	 * Reads only up to the superclass unless inheritsFromApplet is given; then the member tables
	 * are walked and its first slot reports whether a public static member passed the name and
	 * descriptor test. Returns null when the file cannot be opened or parsed.
	 */
	public static String readClassName (File file, boolean[] inheritsFromApplet) {
		ClassInfo2 classInfo;
		ParseState state = new ParseState ();
		state.flagCount = -1;
		
		if (inheritsFromApplet != null)
			inheritsFromApplet[0] = false;
		
		classInfo = parseFile (file, true, inheritsFromApplet, state);

		if (classInfo == null)
			return null;
		else
			return classInfo.name;
	}
	
	/**
	 * Opens the file, parses it with parseStream and closes the DataInputStream, which also closes
	 * the underlying file stream; a file that cannot be opened gives null.
	 */
	private static ClassInfo2 parseFile (File file, boolean classInfoOnly, boolean[] isApplet, ParseState state ) {
		FileInputStream inStream;
		DataInputStream stream;
		
		file.getName ();
		
		inStream = null;
		
		try {
			inStream = new FileInputStream (file);
		} catch (FileNotFoundException ex) {
			return null;
		}
		
		stream = new DataInputStream (inStream);
		
		ClassInfo2 info = parseStream (stream, classInfoOnly, isApplet, state);
		
		try {
			stream.close();
		} catch (IOException ex) {
			// ignore this exception
		}

		return info;
	}

	/**
	 * Returns null on a wrong magic number, a failed read or an out-of-range pool index. In
	 * classInfoOnly mode without isApplet it stops right after the superclass index, and with
	 * isApplet it stops after the member tables; full mode also reads class attributes and needs a
	 * superclass name.
	 */
	private static ClassInfo2 parseStream (DataInputStream stream, boolean classInfoOnly, boolean[] isApplet, ParseState state) {
		
		String className = null; 
		
		String superClassName = null;
		
		String interfaceName;
		
		int interfaceCount;
		
		int methodCount;
		
		int constantPoolLen;
		
		int fieldCount;
		
		int attrCount;
		
		int thisClass;
		
		int superClass;
		
		ConstantPoolEntry[] constantPool;
		
		try {
			if (stream.readInt () != 0xcafebabe)
				return null;

			stream.readUnsignedShort(); // minor

			stream.readUnsignedShort(); // major

			constantPoolLen = stream.readUnsignedShort();

			// Pool indexes start at 1, so slot 0 is never filled and the stored count serves
			// directly as the array length.
			constantPool = new ConstantPoolEntry[constantPoolLen];

			if (!readConstantPool (stream, constantPool, constantPoolLen))
				return null;

			stream.readUnsignedShort(); // access

			thisClass = stream.readUnsignedShort();
			superClass = stream.readUnsignedShort();

			// Names resolve in two hops: the class entry's nameIndex points at the UTF-8 entry
			// holding the slash-separated internal name.
			className = ((ConstantUtf8)constantPool[((ConstantClass)constantPool[thisClass]).nameIndex]).value;

			if (superClass != 0)
				superClassName = ((ConstantUtf8)constantPool[((ConstantClass)constantPool[superClass]).nameIndex]).value;

			if (classInfoOnly && (isApplet == null))
				return new ClassInfo2 (className, superClassName);

			interfaceCount = stream.readUnsignedShort();
			
			for (int i = 0; i < interfaceCount; i++) {
				thisClass = stream.readUnsignedShort();
				interfaceName = ((ConstantUtf8)constantPool[((ConstantClass)constantPool[thisClass]).nameIndex]).value;
			}

			// The first member table after the interfaces goes to readMethods, which skips every
			// attribute; the second goes to readMembers, where the name checks and line tables
			// apply.
			methodCount = stream.readUnsignedShort();

			if (!readMethods (stream, methodCount, constantPool, state))
				return null;

			fieldCount = stream.readUnsignedShort();

			if (!readMembers (stream, fieldCount, constantPool, isApplet, classInfoOnly, state))
				return null;

			if (classInfoOnly)
				return new ClassInfo2 (className, superClassName);

			attrCount = stream.readUnsignedShort();

			for (int i = 0; i < attrCount; i++) {
				if (!readAttribute (stream, constantPool, ATTRCONTEXT_CLASS, false, state))
					return null;
			}
		} catch (IOException ex) {
			return null;
		} catch (ArrayIndexOutOfBoundsException ex) {
			return null;
		}

		if ((className == null) || (superClassName == null))
			return null;
		else
			return new ClassInfo2 (className, superClassName);
	}

	/**
	 * Fills slots by tag from index 1 up to len - 1; string entries are kept as ConstantClass
	 * since both hold one index. Long and double entries take two slots, so a long at slot 3
	 * leaves slot 4 empty and the next entry lands in slot 5. The method-handle, method-type,
	 * dynamic, module and package tags have their bytes read past, but their slots stay null.
	 */
	private static boolean readConstantPool (DataInputStream stream, ConstantPoolEntry[] constantPool, int len) {
		int offset = 1;

		while (offset < len) {
			try {
				int tag = stream.readUnsignedByte();
				switch (tag) {
					case CONSTANT_Class:
					case CONSTANT_String:
						constantPool[offset++] = new ConstantClass (tag, stream.readUnsignedShort());
						break;

					case CONSTANT_FieldRef:
					case CONSTANT_MethodRef:
					case CONSTANT_InterfaceMethodRef:
						constantPool[offset++] = new ConstantRef (tag, stream.readUnsignedShort(), stream.readUnsignedShort());
						break;

					case CONSTANT_NameAndType:
						constantPool[offset++] = new ConstantMethodRef (tag, stream.readUnsignedShort(), stream.readUnsignedShort());
						break;

					case CONSTANT_Utf8:
						constantPool[offset++] = new ConstantUtf8 (tag, stream.readUTF());
						break;

					case CONSTANT_Integer:
						constantPool[offset++] = new ConstantInteger (tag, stream.readInt());
						break;

					case CONSTANT_Long:
						constantPool[offset++] = new ConstantLong (tag, stream.readLong());
						offset += 1;
						break;

					case CONSTANT_Float:
						constantPool[offset++] = new ConstantFloat (tag, stream.readFloat());
						break;

					case CONSTANT_Double:
						constantPool[offset++] = new ConstantDouble (tag, stream.readDouble());
						offset += 1;
						break;

					// A method handle is a one-byte kind followed by a two-byte index.
					case CONSTANT_MethodHandle:
						stream.readUnsignedByte();
						stream.readUnsignedShort();
						offset++;
						break;

					case CONSTANT_MethodType:
					case CONSTANT_Module:
					case CONSTANT_Package:
						stream.readUnsignedShort();
						offset++;
						break;

					case CONSTANT_Dynamic:
					case CONSTANT_InvokeDynamic:
						stream.readUnsignedShort();
						stream.readUnsignedShort();
						offset++;
						break;

					default:
						// unknown tag: leave the slot empty
						offset++;
						break;
				}
			} catch (IOException ex) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each entry's four header shorts are read and its attributes passed with context 0, so
	 * readAttribute skips each one by length; false means a read failed.
	 */
	private static boolean readMethods (DataInputStream stream, int methodCount, ConstantPoolEntry[] constantPool, ParseState state) {
		int access;
		int nameIndex;
		int descriptionIndex;
		int attrCount;

		try {
			for (int i = 0; i < methodCount; i++) {

				access = stream.readUnsignedShort();
				nameIndex = stream.readUnsignedShort();
				descriptionIndex = stream.readUnsignedShort();
				attrCount = stream.readUnsignedShort();

				for (int j = 0; j < attrCount; j++) {
					if (!readAttribute (stream, constantPool, 0, false, state))
						return false;
				}
			}
		} catch (IOException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Names are looked up only when the public static test or a method lookup needs them, and each
	 * member whose name equals state.methodName has its attributes read with wantMethod set. With
	 * early set, the first member passing the test ends the walk and leaves the rest of the stream
	 * unread.
	 */
	private static boolean readMembers (DataInputStream stream, 
	                                    int memberCount, 
	                                    ConstantPoolEntry[] constantPool,
	                                    boolean[] isApplet, 
	                                    boolean early, 
	                                    ParseState state) {
		int i;
		int j;
		int access;
		int nameIndex;
		int descriptionIndex;
		int attrCount;
		boolean wantMethod;
		String name;

		try {
			for (i = 0; i < memberCount; i++) {

				wantMethod = false;

				access = stream.readUnsignedShort();
				nameIndex = stream.readUnsignedShort();
				descriptionIndex = stream.readUnsignedShort();
				attrCount = stream.readUnsignedShort();

				if ((isApplet != null) || (state.methodName != null))
					name = ((ConstantUtf8)constantPool[nameIndex]).value;
				else
					name = null;

				if (isApplet != null) {
					String description = ((ConstantUtf8)constantPool[descriptionIndex]).value;
					// The test needs the name and descriptor strings from unscramble plus both the
					// public and static bits; once set, the flag stays true.
					if (name.equals (unscramble ("")) && description.equals (unscramble ("")) && ((access & ACC_STATIC) != 0) && ((access & ACC_PUBLIC) != 0)) {
						if (isApplet != null)
							isApplet[0] = true;
						if (early)
							return true;
					}
				}

				if (state.methodName != null) 
					wantMethod = state.methodName.equals (name);

				for (j = 0; j < attrCount; j++) {
					if (!readAttribute (stream, constantPool, ATTRCONTEXT_MEMBER, wantMethod, state))
						return false;
				}
			}
		} catch (IOException ex) {
			return false;
		}
	
		return true;
	}

	/**
	 * Reads one attribute header, a name index and a four-byte length, then parses three layouts
	 * chosen by context and name and skips every other attribute. Returns false only when a read
	 * throws IOException.
	 */
	private static boolean readAttribute (DataInputStream stream, 
	                                      ConstantPoolEntry[] constantPool, 
	                                      int context,
	                                      boolean wantMethod, 
	                                      ParseState state) {
		int nameIndex;
		String attrName;
		int attrLen;
		int innerClassCount;
		int exceptionTableLen;
		int localsTableLen;
		
		String className;
		
		int codeLen;
		int attrCount;
		
		int startPc;
		int lineNumber;
		int lineNumberCount;
		
		int outerClassIndex;
		
		int innerClassIndex;
		
		int innerNameIndex;

		int access;

		try {
			nameIndex = stream.readUnsignedShort();
			attrName = ((ConstantUtf8)constantPool[nameIndex]).value;
			attrLen = stream.readInt();

			// Inner-class table: four shorts per entry, and each inner class's internal name is
			// put into pendingClasses unless already visited; the entries are consumed field by
			// field, so nothing is left to skip.
			if (context == ATTRCONTEXT_CLASS && attrName.equals (unscramble (""))) {
				innerClassCount = stream.readUnsignedShort();
				for (int i = 0; i < innerClassCount; i++) {
					innerClassIndex = stream.readUnsignedShort();
					outerClassIndex = stream.readUnsignedShort();
					innerNameIndex = stream.readUnsignedShort();
					access = stream.readUnsignedShort();

					className = ((ConstantUtf8)constantPool[((ConstantClass)constantPool[innerClassIndex]).nameIndex]).value;
					if (!state.visitedClasses.containsKey (className))
						state.pendingClasses.put (className, debuggerPropertyMatch);
				}
				return true;
			}

			// Within a member, this layout reads the stack and locals sizes, skips the code bytes
			// and the exception table at eight bytes per entry (three entries skip 24 bytes), then
			// reads nested attributes in code context with wantMethod passed on.
			if ((context == ATTRCONTEXT_MEMBER) && attrName.equals (unscramble (""))) {
				stream.readUnsignedShort(); // max stack
				localsTableLen = stream.readUnsignedShort();
				codeLen = stream.readInt();
				stream.skipBytes (codeLen);
				exceptionTableLen = stream.readUnsignedShort();
				stream.skipBytes (exceptionTableLen * 8);
				attrCount = stream.readUnsignedShort();
				for (int j = 0; j < attrCount; j++) {
					readAttribute (stream, constantPool, ATTRCONTEXT_CODE, wantMethod, state);
				}
				return true;
			}

			if ((context == ATTRCONTEXT_CODE) && (attrName.equals (unscramble ("")))) {

				int maxStartPc = -1;
				lineNumberCount = stream.readUnsignedShort();

				for (int i = 0; i < lineNumberCount; i++) {
					startPc = stream.readUnsignedShort();
					lineNumber = stream.readUnsignedShort() - 1;

					if ((state.referencedFlags != null) && (lineNumber < state.flagCount) && (lineNumber > 0))
						state.referencedFlags[lineNumber] = true;

					if (wantMethod) {
						// Keeps the entry with the largest start offset not above maxPc: entries
						// (0, 10), (4, 12) and (9, 15) with maxPc 6 pick offset 4 and set
						// foundLine to 11. maxStartPc is local, so each table is searched afresh
						// and a match in a later table overwrites foundLine.
						if (startPc <= state.maxPc && startPc > maxStartPc) {
							maxStartPc = startPc;
							state.foundLine = lineNumber;
						}
					}
				}

				return true;
			}

			// An attribute no branch handles is skipped by its stated length, which leaves the
			// stream at the next attribute header.
			stream.skipBytes(attrLen);

		} catch (IOException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Returns, in discovery order, the dot-form names of parsed classes whose superclass chain
	 * reaches one of classNames, which must be in dot form too; the given names themselves are not
	 * in the result.
	 */
	public static List resolveClasses (List files, List classNames) {
		boolean scanFlags;
		DataInputStream stream;
		InputStream inStream;
		ClassInfo2 classInfo;
		ParseState state = new ParseState ();
		List pending = new ArrayList ();
		Map resolved = new HashMap ();
		List match = new ArrayList();
		JarFile jarFile;
		Enumeration jarEnum;
		JarEntry jarEntry;

		// resolved serves as a set of known names; its values are never read.
		for (int i = 0; i < classNames.size (); i++)
			resolved.put (classNames.get (i), "");

		scanFlags = false;

		for (int i = 0; i < files.size (); i++) {
			File curFile = (File)files.get (i);
			// Files are split by name suffix: one kind is parsed directly as a class file, the
			// other is opened as a jar whose entries with a matching suffix are parsed, and any
			// other file is ignored.
			if (curFile.getName ().endsWith (unscramble (""))) {
				ClassScanner cs = new ClassScanner();
				// Only the names are needed, so parsing stops at the superclass index.
				classInfo = parseFile (curFile, true, null, state);

				if (classInfo != null) {
					classInfo.toDotNames ();
					// A class whose superclass is already resolved is resolved at once; otherwise
					// it waits in pending for the passes below.
					if (resolved.containsKey (classInfo.superName)) {
						resolved.put (classInfo.name, "");
						match.add (classInfo.name);
						scanFlags = true;
					} else
						pending.add (classInfo);
				}
			} else if (curFile.getName ().endsWith (unscramble (""))) {
				stream = null;
				jarFile = null;
				try {
					// A jar that cannot be opened is skipped, and so is an entry that cannot be
					// read or parsed, after its stream is closed when one was opened.
					jarFile = new JarFile (curFile);
				} catch (IOException ex) {
					continue;
				}
				jarEnum = jarFile.entries ();
				while (jarEnum.hasMoreElements ()){
					jarEntry = (JarEntry)jarEnum.nextElement ();
					if (!jarEntry.getName ().endsWith (unscramble ("")))
						continue;
					inStream = null;
					try {
						inStream = jarFile.getInputStream (jarEntry);
					} catch (IOException ex) {
						continue;
					}
					stream = new DataInputStream (inStream);
					ClassScanner cs = new ClassScanner();
					classInfo = parseStream (stream, true, null, state);
					if (classInfo == null) {
						try {
							stream.close ();
						} catch (IOException ex) {
							// ignore this exception
						}
						continue;
					}
					classInfo.toDotNames ();
					if (resolved.containsKey (classInfo.superName)) {
						resolved.put (classInfo.name, "");
						match.add (classInfo.name);
						scanFlags = true;
					} else
						pending.add (classInfo);

					try {
						stream.close();
					} catch (IOException ex) {
						// ignore this exception
					}
				}
				try {
					jarFile.close ();
				} catch (IOException ex) {
					// ignore
				}
			}
		}

		// Repeats passes over pending until a pass resolves nothing, so chains resolve whatever
		// the file order. With classNames ["x.Base"], if C extends B is read before B extends
		// x.Base, B matches at once, the first pass resolves C and the second pass ends the loop.
		while (scanFlags) {
			scanFlags = false;
			for (int i = 0; i < pending.size (); i++) {
				classInfo = (ClassInfo2)pending.get (i);
				// Names already resolved are skipped, so a class stays in pending but these passes
				// add it to match only once.
				if (resolved.containsKey (classInfo.superName) && !resolved.containsKey (classInfo.name)) {
					resolved.put (classInfo.name, "");
					match.add (classInfo.name);
					scanFlags = true;
				}
			}
		}
		return match;
	}

	/**
	 * Returns true as soon as a listed class file under the cache path, or a queued inner class
	 * file, is older than the className file; missing listed files are skipped, and a null cache
	 * directory gives false.
	 */
	public static boolean hasModifiedClass (String className, 
	                                        String cacheDirectory,
	                                        String projectName,            
	                                        String binaryDirectory,
	                                        String[] classNames) {

		File f;
		String classPath;
		String fileName;
		List allBaseClasses;
		long baseClassAge;
		long classAge;
		String curName;
		long curAge;
		int offset;
		ClassInfo2 classInfo;
		String prefix;
		
		baseClassAge = new File (className).lastModified ();
		
		if (cacheDirectory == null)
			return false;
		
		ParseState state = new ParseState();
			
		if ((projectName != null) && (projectName.length () > 0))
			classPath = cacheDirectory + File.separator + projectName + File.separator;
		else
			classPath = cacheDirectory + File.separator;
	
		if ((binaryDirectory != null) && (binaryDirectory.length () > 0))
			classPath = classPath + binaryDirectory.replace ('.', File.separatorChar) + File.separator; 
	
		for (int i = 0; i < classNames.length; i++) {
			fileName = classPath + classNames[i] + unscramble ("");
			f = new File (fileName);
			if (!f.exists ())
				continue;
			classAge = f.lastModified ();
			if ((baseClassAge != 0) && (classAge != 0) && (classAge < baseClassAge))
				return true;
			// The parse is needed only to queue inner classes; a null result leaves them
			// unfollowed in this pass.
			classInfo = parseFile (f, false, null, state);

			if (classInfo != null) {
				// follow the pending classes whose names start with this class's name
				prefix = classInfo.name + "";
				while (state.pendingClasses.size () > 0) {
					allBaseClasses = new ArrayList (state.pendingClasses.keySet ());
					for (int j = 0; j < allBaseClasses.size (); j++) {
						curName = (String)allBaseClasses.get (j);
						state.pendingClasses.remove (curName);
						state.visitedClasses.put (curName, debuggerPropertyMatch);
						if (curName.startsWith (prefix)) {
							offset = curName.lastIndexOf ('/');
							if (offset > 0)
								curName = curName.substring (offset + 1);
							fileName = classPath + curName + unscramble ("");
							f = new File (fileName);
							
							curAge = f.lastModified();
							if ((baseClassAge != 0) && (curAge != 0) && (curAge < baseClassAge))
								return true;					

							parseFile (f, false, null, state);
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * XORs each char with one of five fixed values picked by its index modulo 5, so the output has
	 * the input's length and applying it twice restores the input.
	 */
	private static String unscramble(String in)
	{
		char[] data = in.toCharArray();
		for(int i=0,n=data.length; i<n; i++)
			data[i] = (char)(data[i] ^ ((i%5==0?0x1C:(i%5==1?0x22:(i%5==2?0x60:(i%5==3?0x7C:0x41))))));
		return new String(data);
	}
}
