/*
 * A plain mutable holder for one profile's generation settings: biller code, CRN length, count to
 * generate, start number, prefix and output file name. The file repository writes instances to XML
 * and reads them back. equals compares every field, so two profiles match only when all their
 * settings agree.
 */
package au.com.dalsavan.payments.crngenerator.model;

import au.com.garravio.common.logging.Trace;

public class CrnProfile
{
	private static final Trace sTrace = Trace.getTrace( CrnProfile.class );
	
	/**
	 * The biller code also acts as the key: the repository names the file after it, and hashCode
	 * uses only this field.
	 */
	private String mBillerCode;
	/**
	 * Boxed Integers, so these can be null when unset; equals and toString both handle null.
	 */
	private Integer mCrnLength;
	private Integer mAmountToGenerate;
	private String mStartNumber;
	private String mCrnPrefix;
	private String mOutputFilename;

	public String getBillerCode()
	{
		return mBillerCode;
	}

	public void setBillerCode( String anBillerCode )
	{
		this.mBillerCode = anBillerCode;
	}

	public Integer getCrnLength()
	{
		return mCrnLength;
	}

	public void setCrnLength( Integer anCrnLength )
	{
		this.mCrnLength = anCrnLength;
	}

	public Integer getAmountToGenerate()
	{
		return mAmountToGenerate;
	}

	public void setAmountToGenerate( Integer anAmountToGenerate )
	{
		this.mAmountToGenerate = anAmountToGenerate;
	}

	public String getStartNumber()
	{
		return mStartNumber;
	}

	public void setStartNumber( String aStartNumber )
	{
		this.mStartNumber = aStartNumber;
	}

	public String getCrnPrefix()
	{
		return mCrnPrefix;
	}

	public void setCrnPrefix( String anCrnPrefix )
	{
		this.mCrnPrefix = anCrnPrefix;
	}

	public String getOutputFilename()
	{
		return mOutputFilename;
	}

	public void setOutputFilename( String anOutputFilename )
	{
		this.mOutputFilename = anOutputFilename;
	}

	/**
	 * Leaves every field null; callers fill it in through the setters.
	 */
	public CrnProfile()
	{}

	public CrnProfile( String anBillerCode, Integer anCrnLength, Integer anAmountToGenerate, String anStartNumber, String anCrnPrefix,
			String anOutputFilename )
	{
		mBillerCode = anBillerCode;
		mCrnLength = anCrnLength;
		mAmountToGenerate = anAmountToGenerate;
		mStartNumber = anStartNumber;
		mCrnPrefix = anCrnPrefix;
		mOutputFilename = anOutputFilename;
	}
	
	@Override
	public String toString()
	{
		// Each field goes on its own line, and null fields print as "null", e.g. "Biller: null".
		StringBuffer buff = new StringBuffer();
		buff.append( "Biller: " + mBillerCode + "\n" );
		buff.append( "CRN Length: " + mCrnLength + "\n" );
		buff.append( "Amount: " + mAmountToGenerate + "\n" );
		buff.append( "Start CRN: " + mStartNumber + "\n" );
		buff.append( "CRN Prefix: " + mCrnPrefix + "\n" );
		buff.append( "Output: " + mOutputFilename + "\n" );
		
		return buff.toString();
	}
	
	@Override
	public boolean equals( Object anObj )
	{
		if( this == anObj )
		{
			return true;
		}
		// instanceof is false for null, so equals(null) returns false before any cast.
		if( !(anObj instanceof CrnProfile ))
		{
			return false;
		}
		
		CrnProfile compareProfile = (CrnProfile)anObj;
		
		// Each field is compared null-safely: two nulls match, a null against a value does not,
		// and otherwise the field's equals decides.
		if( ( this.getBillerCode() == null ? compareProfile.getBillerCode() == null : this.getBillerCode().equals( compareProfile.getBillerCode() ) )
		 && ( this.getOutputFilename() == null ? compareProfile.getOutputFilename() == null : this.getOutputFilename().equals( compareProfile.getOutputFilename() ) )
		 && ( this.getCrnLength() == null ? compareProfile.getCrnLength() == null : this.getCrnLength().equals( compareProfile.getCrnLength() ) ) 
		 && ( this.getCrnPrefix() == null ? compareProfile.getCrnPrefix() == null : this.getCrnPrefix().equals( compareProfile.getCrnPrefix() ) ) 
		 && ( this.getAmountToGenerate() == null ? compareProfile.getAmountToGenerate() == null : this.getAmountToGenerate().equals( compareProfile.getAmountToGenerate() ) ) 
		 && ( this.getStartNumber() == null ? compareProfile.getStartNumber() == null : this.getStartNumber().equals( compareProfile.getStartNumber() ) ) )
		{
			return true;
		}
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Hashing only the biller code stays consistent with equals, since equal profiles share a
		// biller code. Profiles that differ only in other fields get the same hash.
		if( this.getBillerCode() == null )
		{
			return 0;
		}
		return this.getBillerCode().hashCode();
	}
}
