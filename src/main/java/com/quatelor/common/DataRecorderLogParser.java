package com.quatelor.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The DataRecorderLogParser class supports users who want to easily analyze log files from measurement runs. It parses the log file and provides basic
 * methods to get information about the recorded data back to the calling class.
 * 
 * 
 *
 */
public class DataRecorderLogParser
{
	private static final Logger LOG = LoggerFactory.getLogger(DataRecorderLogParser.class);
	private static final String VALUE_SPLITTER_REGEX = "[ ]+";
	private static final String[] CART_POS_COMPONENTS = new String[] { "X", "Y", "Z" };
	
	/**
	 * readColumns closes this stream at the end of a query, so each instance serves one query.
	 */
	private final InputStream _logStream;

	/**
	 * Constructs a DataRecorderLogParser for the given log stream
	 * 
	 * @param logStream
	 * 			  The log stream for the log file
	 */
	public DataRecorderLogParser(InputStream logStream)
	{
		if (logStream == null)
		{
			throw new IllegalArgumentException("No null paratemers allowed.");
		}
		_logStream = logStream;
	}

	/**
	 * Extracts the measured cartesian position for a specific measurement from the log file
	 * 
	 * @param measurementIndex
	 * 				The measurement from which the position should be extracted
	 * @return
	 * 		A 2D array of double values with each row being one measured value and each column being the value for this measurement and its axis/rotation
	 * @throws IOException
	 * 			If the log file cannot be accessed 
	 */
	public double[][] getMeasuredCartesianPosition(int measurementIndex) throws IOException
	{
		return readCartesianData("CartPosMsr", measurementIndex, CART_POS_COMPONENTS);
	}

	/**
	 * Extracts the commanded cartesian position for a specific measurement from the log file
	 * 
	 * @param measurementIndex
	 * 				The measurement from which the position should be extracted
	 * @return
	 * 		A 2D array of double values with each row being one measured value and each column being the value for this measurement and its axis/rotation
	 * @throws IOException
	 * 			If the log file cannot be accessed 
	 */
	public double[][] getCommandedCartesianPosition(int measurementIndex) throws IOException
	{
		return readCartesianData("CartPosCmd", measurementIndex, CART_POS_COMPONENTS);
	}

	private double[][] readCartesianData(String measurementTag, int measurementIdx, String[] components) throws IOException
	{
		// Example: "CartPosMsr" with index 2 gives the prefix "CartPosMsr2_" and the columns
		// CartPosMsr2_X, CartPosMsr2_Y and CartPosMsr2_Z.
		String columnNamePrefix = measurementTag + measurementIdx + '_';
		return readColumns(columnNamePrefix, components);
	}

	// can be reused whenever the file should be read in another way, like reading the Cartesian at different positions
	// or the sample time should be read or calculated or anything else that reads values from the log file.
	private double[][] readColumns(String columnNamePrefix, String[] components) throws IOException
	{
		// Open the reader
		BufferedReader reader = null;
		try
		{
			reader = openReader();

			// read the header line and extract column indices
			String[] columnNames = new String[components.length];
			for (int componentIdx = 0; componentIdx < components.length; componentIdx++)
			{
				columnNames[componentIdx] = columnNamePrefix + components[componentIdx];
			}
			// The header must be the first line read. All later lines are treated as data.
			int[] columnIndices = getColumnIndices(columnNames, reader);

			// iterate over all value lines and read the values for those columns
			return readNumbersFromColumns(columnIndices, reader);
		} finally
		{
			// Closing the reader also closes _logStream.
			closeReader(reader);
		}
	}

	private int[] getColumnIndices(String[] columnNames, BufferedReader reader) throws IOException
	{
		String firstLine = reader.readLine();
		if (firstLine == null)
		{
			throw new IOException("File is empty");
		}
		// Columns are separated by one or more spaces; tabs do not split. Leading spaces produce
		// an empty first token, which shifts every index by one.
		String[] readColumnNames = firstLine.split(VALUE_SPLITTER_REGEX);

		int[] foundIndices = new int[columnNames.length];
		// -1 marks a name absent from the header. If a name appears twice, its last position wins.
		Arrays.fill(foundIndices, -1);

		for (int columnIdx = 0; columnIdx < readColumnNames.length; columnIdx++)
		{
			for (int toFindIdx = 0; toFindIdx < foundIndices.length; toFindIdx++)
			{
				if (columnNames[toFindIdx].equals(readColumnNames[columnIdx]))
				{
					foundIndices[toFindIdx] = columnIdx;
				}
			}
		}
		return foundIndices;
	}

	private double[][] readNumbersFromColumns(int[] columnIndices, BufferedReader reader) throws IOException
	{
		List<double[]> valuesPerLine = new ArrayList<double[]>();

		for (String currLine = reader.readLine(); currLine != null; currLine = reader.readLine())
		{
			// read the values of interest in this line and put them into the valuesPerLine list
			double[] valuesInLine = new double[columnIndices.length];
			String[] currValuesString = currLine.split(VALUE_SPLITTER_REGEX);
			for (int valueIndex = 0; valueIndex < columnIndices.length; valueIndex++)
			{
				int columnIndexForValue = columnIndices[valueIndex];
				// A -1 index throws ArrayIndexOutOfBoundsException on the first data line, and a
				// non-numeric field throws NumberFormatException.
				valuesInLine[valueIndex] = Double.parseDouble(currValuesString[columnIndexForValue]);
			}
			valuesPerLine.add(valuesInLine);
		}

		// The template already has one slot per line, so toArray fills it with the parsed rows.
		// The inner length given here does not shape the result.
		return valuesPerLine.toArray(new double[valuesPerLine.size()][columnIndices.length - 1]);
	}

	private BufferedReader openReader()
	{
		// Decodes with the platform default charset.
		return new BufferedReader(new InputStreamReader(_logStream));
	}

	private void closeReader(BufferedReader reader)
	{
		try
		{
			if (reader != null)
			{
				reader.close();
			}
		} catch (IOException e)
		{
			// A close failure is only logged, so it cannot replace the parse result or an
			// exception already thrown.
			LOG.warn("Failed to close input stream.", e);
		}
	}
}
