/*
 * Stores and loads CrnProfile objects as XML files, one per biller code, in the shared profile
 * directory. An XStream instance set up in the constructor serialises in save and deserialises in
 * parseProfile. Both paths build the same "<code>.xml" name under the same directory, so a profile
 * saved for a code is found again by getProfile with that code. Read and write I/O failures are
 * logged rather than thrown.
 */
package au.com.dalsavan.payments.crngenerator.crnprofile.respoitory;

import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorConstants;
import au.com.dalsavan.payments.crngenerator.model.CrnProfile;
import au.com.garravio.common.logging.Trace;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCrnProfileRepository implements CrnProfileRespoitory
{
	private static final Trace sTrace = Trace.getTrace( FileCrnProfileRepository.class );
	
	private XStream mXstream;
	
	public FileCrnProfileRepository()
	{
		mXstream = new XStream( new DomDriver() );
		// The root element is written as "profile" rather than the full class name.
		mXstream.alias( "profile", CrnProfile.class);
		// Adding NONE first clears every permission. Only the types added afterwards are accepted
		// when reading XML: null, primitives and the three listed classes. Any other type found in
		// a file makes fromXML fail.
		mXstream.addPermission( NoTypePermission.NONE );
		mXstream.addPermission( NullPermission.NULL );
		mXstream.addPermission( PrimitiveTypePermission.PRIMITIVES );
		mXstream.allowTypes( new Class[] { CrnProfile.class, String.class, Integer.class } );
	}
		
	/**
	 * Returns null when no file exists for the id or when reading fails; a missing file is not
	 * treated as an error.
	 */
	public CrnProfile getProfile( String aProfileId )
	{
		CrnProfile profile = null;
		File fileToRead = retrieveProfileFile( aProfileId );
		
		if( fileToRead.exists() )
		{
			profile = parseProfile( fileToRead );
		}
		
		return profile;
	}
	
	public void save( CrnProfile aProfile )
	{
		
		if( aProfile == null )
		{
			sTrace.error( "Attempting to write a null profile to the file system.  Aborting write." );
		}
		else
		{
			File profileDir = new File( CrnGeneratorConstants.CRN_GENERATOR_PROFILE_DIR );
			// String concatenation turns a null biller code into "null.xml".
			String filename = aProfile.getBillerCode()+".xml";
			
			if( !profileDir.exists() )
			{
				profileDir.mkdir();
			}
			
			File fileToSave= new File( profileDir, filename );
			
			// try-with-resources closes the stream even if toXML throws, and an existing file with
			// the same name is overwritten.
			try( FileOutputStream fos = new FileOutputStream( fileToSave ) )
			{
				mXstream.toXML( aProfile, fos );
			}
			catch( IOException ex )
			{
				sTrace.error( "The following file could not be written to: " + fileToSave.getAbsolutePath(), ex );
			}
		}
	}
	
	private CrnProfile parseProfile( File aFile )
	{
		CrnProfile profile = null;
		
		try( FileInputStream fis = new FileInputStream( aFile ) )
		{
			// Only IOException is caught here; exceptions thrown by fromXML itself pass to the
			// caller.
			profile = (CrnProfile)mXstream.fromXML( fis );
		}
		catch( IOException ex )
		{
			sTrace.error( "The following file could not be found: " + aFile.getAbsolutePath(), ex );
		}
		
		return profile;
	}
	
	private File retrieveProfileFile( String aBillerCode )
	{
		// Creates the directory as a side effect, so even a lookup that finds nothing can leave
		// the directory in place.
		File dataDir = new File( CrnGeneratorConstants.CRN_GENERATOR_PROFILE_DIR );
		if( !dataDir.exists() )
		{
			dataDir.mkdir();
		}
		
		String filename = aBillerCode + ".xml";
		return new File( dataDir, filename );
	}
}
