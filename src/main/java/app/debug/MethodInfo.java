/*
 * Describes one debuggee method or constructor for a list view, computing everything in the
 * constructor from the JDI Method and DebugController helpers. This covers parameter details,
 * signature text, the declaring class and its depth and index relative to the viewed type,
 * accessibility from a context class, a flag for a fixed static public name and signature, and
 * three derived strings. toString shows displayText, and compareTo orders by sortName, then
 * inheritance depth, declaration index and display text. getDocumentationUrl turns the method into
 * a link.
 */
package app.debug;

import app.ui.MainFrame;
import app.ui2.ListEntry;
import app.ui2.NameProvider;

import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

import java.util.List;

class MethodInfo implements ListEntry
{
	private Method method;
	private boolean exposed;
	private boolean matches;
	private ReferenceType refType;
	private boolean isMain;
	private String declaringClassName;
	private int inheritanceDepth;
	private int declarationIndex;
	private String displayText;
	private String sortName;
	private String signatureKey;
	private ParamInfo[] parameters;
	private FieldEntry[] constructorParams;
	private boolean isInner;
	private String signatureText;

	public MethodInfo(Method method2, boolean exposed2,
					  ReferenceType refType2, String contextClass,
					  List bindings)
	{
		super();
		// Resolves the method against the supplied bindings into parameter objects, return type
		// text and signature text used below.
		SignatureInfo2 sigInfo = DebugController
				.resolveMethod(method2, bindings);

		parameters = sigInfo.parameters;
		signatureText = sigInfo.signatureText;
		boolean isConstructor = method2.isConstructor();
		// Left null for ordinary methods, which is how the later loop knows to skip the
		// constructor field list.
		if (isConstructor)
			constructorParams = DebugController.getFieldsArray(refType2);

		method = method2;
		refType = refType2;
		ReferenceType declType = method.declaringType();
		declaringClassName = DebugController.typeName(declType);
		isInner = DebugController.startsWithExcludedPrefix(declaringClassName);
		inheritanceDepth = DebugController.relationOf(declType, refType);
		exposed = exposed2;
		declarationIndex = DebugController.classDepth(declType,
				refType);
		matches = DebugController.isAccessibleFrom(refType2, contextClass,
				method.declaringType(), method);
		String methodName = method.name();
		if (isConstructor)
		{
			String fullName = DebugController.typeName(declType);
			// 46 is '.', so a constructor is named by its simple class name, e.g. "a.b.Outer"
			// gives "Outer"; a name with no dot is used whole.
			int defaultDot = fullName.lastIndexOf(46);
			methodName = (defaultDot < 0 ? fullName
					: fullName.substring(defaultDot + 1));
		}
		// Sets the flag only when the method is static and public and both its name and JDI
		// signature equal fixed strings.
		if (method.isStatic() && method.isPublic()
				&& methodName.equals(decodeString(""))
				&& method.signature().equals(decodeString("")))

			isMain = true;
		// fullBuf builds the shown text; plainBuf builds the comparison keys from the name and
		// parameter short names, each followed by a space.
		StringBuffer fullBuf = new StringBuffer();
		StringBuffer plainBuf = new StringBuffer();
		if (!isConstructor)
		{
			plainBuf.append(methodName);
			plainBuf.append(' ');
			fullBuf.append(methodName);
			fullBuf.append(decodeString(""));
		}
		DebugController.appendComponentSignature(method, fullBuf);
		if (method.isAbstract())
			fullBuf.append(decodeString(""));
		if (method.isSynchronized())
			fullBuf.append(decodeString(""));
		String returnPrefix = "";
		if (!isConstructor)
		{
			returnPrefix = method.returnTypeName() + " ";
			fullBuf.append(sigInfo.returnTypeText);
			fullBuf.append(" ");
		}
		fullBuf.append(methodName);
		if (constructorParams != null)
		{
			fullBuf.append("");
			for (int i = 0; i < constructorParams.length; i++)
			{
				if (i > 0)
					fullBuf.append(decodeString(""));
				fullBuf.append(constructorParams[i].getName());
			}
			fullBuf.append("");
		}
		fullBuf.append("");
		for (int i = 0; i < parameters.length; i++)
		{
			fullBuf.append(parameters[i].getDisplayType());
			plainBuf.append(parameters[i].getShortName());
			plainBuf.append(' ');
			// A separator goes only between parameters, so three parameters get two separators.
			if (i + 1 < parameters.length)
				fullBuf.append(decodeString(""));
		}
		fullBuf.append("");
		displayText = fullBuf.toString();
		plainBuf.append(method.isStatic() ? "" : "");
		// signatureKey is taken before the abstract mark and return type are added, so methods
		// differing only in return type share a signatureKey but can differ in sortName.
		signatureKey = plainBuf.toString();
		plainBuf.append(method.isAbstract() ? "" : "");
		plainBuf.append(returnPrefix);
		sortName = plainBuf.toString();
	}

	public boolean isExposed()
	{
		return exposed;
	}

	public boolean isAccessible()
	{
		return matches;
	}

	public boolean isSynthetic()
	{
		return method.isSynthetic();
	}

	public boolean isStatic()
	{
		return method.isStatic();
	}

	public boolean isAbstract()
	{
		return method.isAbstract();
	}

	public String toString()
	{
		if (method.isSynthetic())
			return "" + displayText;
		return displayText;
	}

	public boolean isMain()
	{
		return isMain;
	}

	public String getDeclaringClassName()
	{
		return declaringClassName;
	}

	public int getInheritanceDepth()
	{
		return inheritanceDepth;
	}

	public int getDeclarationIndex()
	{
		return declarationIndex;
	}

	/**
	 * Casts without checking, so a non-MethodInfo argument throws ClassCastException. Ties on
	 * sortName go to the smaller inheritance depth, then the smaller declaration index, then a
	 * case-insensitive display text comparison.
	 */
	public int compareTo(Object o)
	{
		MethodInfo other = (MethodInfo) o;
		int methodsort = sortName.compareToIgnoreCase(other.sortName);
		if (methodsort != 0)
			return methodsort;
		if (inheritanceDepth != other.inheritanceDepth)
			return (inheritanceDepth < other.inheritanceDepth ? -1
					: 1);

		if (declarationIndex != other.declarationIndex)
			return (declarationIndex < other.declarationIndex ? -1
					: 1);

		return displayText.compareToIgnoreCase(other.displayText);
	}

	public NameProvider[] getParameters()
	{
		return parameters;
	}

	public NameProvider[] getConstructorParams()
	{
		return constructorParams;
	}

	public String getSignatureKey()
	{
		return signatureKey;
	}

	public boolean isInner()
	{
		return isInner;
	}

	public String getMethodName()
	{
		return method.name();
	}

	public String getSignatureText()
	{
		return signatureText;
	}

	public String getDocumentationUrl()
	{
		StringBuffer out = new StringBuffer();
		boolean constr = method.isConstructor();
		String className = DebugController.typeName(method.declaringType());
		// Returns null when the declaring type has no name; for constructors the simple name after
		// the last '.' is parsed in place of the method name.
		if (className == null)
			return null;
		String fname = className.substring(className.lastIndexOf(46) + 1);
		String sig = DebugController.componentSignature(method);
		// Falls back to the plain JDI signature when no component signature is available.
		if (sig == null)
			sig = method.signature();
		SignatureParser.parseType(sig, 0, sig.length(),
				constr ? fname : method.name(), out, null, constr, null, 2);

		String id = out.toString();
		// Classes starting with either fixed prefix get a link under the debug path, built from
		// the slash-separated class name and the parsed id, but only for public or protected
		// methods; other classes go through sourceLink for the current document.
		if (className.startsWith(decodeString(""))
				|| className.startsWith(decodeString("")))

		{
			if (!method.isPublic() && !method.isProtected())
				return null;
			return MainFrame.getInstance2()
					.getDebugPath()
					+ className.replace('.', '/')
					+ decodeString("") + id;
		}
		return MainFrame.sourceLink(MainFrame.getInstance2()
				.getCurrentDocument(), true, className, id);
	}

	/*synthetic*/
	static ParamInfo[] paramsOf(
			MethodInfo mInfo)
	{
		return mInfo.parameters;
	}

	/*synthetic*/
	static Method methodOf(
			MethodInfo mInfo)
	{
		return mInfo.method;
	}

	/*synthetic*/
	static String declaringNameOf(
			MethodInfo mInfo)
	{
		return mInfo.declaringClassName;
	}

	/**
	 * Same per-character XOR as the package's other helpers, with its own five keys cycled by
	 * index mod 5.
	 */
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			final int pos = i;
			final char ch = chars[pos];
			final int actionID = i % 5;
			final int key;
			switch (actionID)
			{
				case 0:
					key = 95;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 25;
					break;
			}
			chars[pos] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
