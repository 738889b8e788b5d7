/*
 * A Swing file-chooser filter that accepts every directory, so the user can still navigate, and
 * otherwise only files whose extension is exactly "txt".
 */
package au.com.dalsavan.payments.crngenerator.crnprofile.respoitory;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.util.FileUtil;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileCrnProfileRepositoryFilter extends FileFilter
{
	private static final Trace sTrace = Trace.getTrace( FileCrnProfileRepositoryFilter.class );
	 
	@Override
	public boolean accept( File aFile )
	{
		if( aFile.isDirectory() )
		{
			return true;
		}
		
		String extension = FileUtil.getExtension( aFile );
		// Compared exactly against whatever FileUtil returns. getDescription must stay in
		// step with this.
		if( "txt".equals( extension ) )
		{
			return true;
		}
		
		return false;
	}

	@Override
	public String getDescription()
	{
		// The label shown in the chooser; it names the same extension that accept tests.
		return "Text Documents: (*.txt)";
	}

}
