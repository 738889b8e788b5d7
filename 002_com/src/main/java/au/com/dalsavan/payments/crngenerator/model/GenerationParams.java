package au.com.dalsavan.payments.crngenerator.model;

/**
 * What a batch of consecutive CRNs is made from: the first number without check digit, how many
 * to make, the CRN length and the prefix they all share.
 */
public class GenerationParams
{
	private Integer mCRNLength;
	private String mCRNPrefix;
	private Integer mNumberToGenerate;
	private String mStartCRN;

	public Integer getCRNLength()
	{
		return mCRNLength;
	}

	public void setCRNLength( Integer aCRNLength )
	{
		mCRNLength = aCRNLength;
	}

	public String getCRNPrefix()
	{
		return mCRNPrefix;
	}

	public void setCRNPrefix( String aCRNPrefix )
	{
		mCRNPrefix = aCRNPrefix;
	}

	public Integer getNumberToGenerate()
	{
		return mNumberToGenerate;
	}

	public void setNumberToGenerate( Integer aNumberToGenerate )
	{
		mNumberToGenerate = aNumberToGenerate;
	}

	public String getStartCRN()
	{
		return mStartCRN;
	}

	public void setStartCRN( String aStartCRN )
	{
		mStartCRN = aStartCRN;
	}
}
