package au.com.dalsavan.payments.crngenerator.services;

import au.com.dalsavan.payments.crngenerator.exception.CRNPrefixRolloverException;
import au.com.dalsavan.payments.crngenerator.model.GenerationParams;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public interface CrnGeneratorService
{
	/**
	 * Reads generation input from aInput and writes the results to aOutput. Read and write
	 * failures surface as IOException.
	 */
	public void generateBatch(Reader aInput, Writer aOutput ) throws IOException;
	
	/**
	 * Generates a batch of numbers described by the given parameters.
	 * 
	 * @param aGenerationParams
	 * @param aOutput
	 * @throws CRNPrefixRolloverException
	 */
	public void generateBatch( GenerationParams aGenerationParams, Writer aOutput ) throws CRNPrefixRolloverException;
	
	/**
	 * Generates a single number from the given CRN.
	 * 
	 * @param aCrn
	 * @return
	 * @throws CrnGeneratorException
	 */
	public String generateNumber( String aCrn ) throws CrnGeneratorException;
}
