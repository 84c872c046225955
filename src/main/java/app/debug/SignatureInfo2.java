/*
 * Bare holder for a resolved method's parameters, return type text and signature text.
 */
package app.debug;

class SignatureInfo2
{
	public ParamInfo[] parameters;
	public String returnTypeText;
	public String signatureText;

	private SignatureInfo2()
	{
		super();
	}

	/*synthetic*/
	SignatureInfo2(
			ThreadComparator accessor)
	{
		this();
	}
}
