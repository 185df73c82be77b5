package de.welribex.pe.util;

import de.welribex.pe.data.BasicDataset;
import de.welribex.pe.data.Dataset000;
import de.welribex.pe.data.Dataset100;
import de.welribex.pe.data.Dataset200;
import de.welribex.pe.data.Dataset300;
import de.welribex.pe.data.Dataset310;
import de.welribex.pe.data.Dataset320;
import de.welribex.pe.data.Dataset400;
import de.welribex.pe.data.Dataset410;
import de.welribex.pe.data.Dataset500;
import de.welribex.pe.data.Dataset600;
import de.welribex.pe.data.Dataset700;
import de.welribex.pe.data.Dataset700Special;
import de.welribex.pe.data.Dataset800;
import de.welribex.pe.data.Dataset900;
import de.welribex.pe.data.Dataset990;

public class DatasetUtil
{
	/**
	 * Maps a zero-based position to a class, not a dataset id. Position 11 is the 700 special
	 * variant, so later positions sit one past the id order. Out-of-range positions return null.
	 */
	public static Class< ? extends BasicDataset > getDatasetClass( int index )
	{
		switch ( index )
		{
			case 0 :
				return Dataset000.class;
				
			case 1 :
				return Dataset100.class;
				
			case 2 :
				return Dataset200.class;
				
			case 3 :
				return Dataset300.class;
				
			case 4 :
				return Dataset310.class;
				
			case 5 :
				return Dataset320.class;
				
			case 6 :
				return Dataset400.class;
				
			case 7 :
				return Dataset410.class;
				
			case 8 :
				return Dataset500.class;
				
			case 9 :
				return Dataset600.class;
				
			case 10 :
				return Dataset700.class;
				
			case 11 :
				return Dataset700Special.class;
				
			case 12 :
				return Dataset800.class;
				
			case 13 :
				return Dataset900.class;
				
			case 14 :
				return Dataset990.class;
				
			default :
				return null;
		}
	}
	
	/**
	 * Creates a new object of {@link BasicDataset} with the specified data set
	 * type
	 * 
	 * @param datasetId
	 *            Id of the data set
	 * @return {@link BasicDataset}
	 * @throws IllegalArgumentException
	 *             If data set id is not defined
	 */
	public static BasicDataset createNewDatasetObject( int datasetId ) throws IllegalArgumentException
	{
		BasicDataset iDataset = null;
		// Unlike getDatasetClass, this takes the dataset number itself. Id 700 creates
		// Dataset700Special; no id here creates plain Dataset700.
		switch ( datasetId )
		{
			case 0 :
				iDataset = new Dataset000();
				break;
			
			case 100 :
				iDataset = new Dataset100();
				break;
			
			case 200 :
				iDataset = new Dataset200();
				break;
			
			case 300 :
				iDataset = new Dataset300();
				break;
			case 310 :
				iDataset = new Dataset310();
				break;
			case 320 :
				iDataset = new Dataset320();
				break;
			
			case 400 :
				iDataset = new Dataset400();
				break;
			case 410 :
				iDataset = new Dataset410();
				break;
			case 500 :
				iDataset = new Dataset500();
				break;
			case 600 :
				iDataset = new Dataset600();
				break;
			case 700 :
				iDataset = new Dataset700Special();
				break;
			case 800 :
				iDataset = new Dataset800();
				break;
			case 900 :
				iDataset = new Dataset900();
				break;
			case 990 :
				iDataset = new Dataset990();
				break;
			default :
				// Unknown ids throw rather than return null.
				throw new IllegalArgumentException( "Unknown dataset " + datasetId + "!" );
		}
		return iDataset;
	}
	
	/**
	 * Formats and returns a field value by recognizing the required field length
	 * 
	 * @param dataset
	 *            {@link BasicDataset}
	 * @param fieldValue
	 *            Value of the data set
	 * @param fieldIndex
	 *            Index in dataset
	 * @return {@link String}
	 */
	public static String getFormattedFieldValue( BasicDataset dataset, String fieldValue, int fieldIndex )
	{
		// Surrounding spaces never count toward the length; a null value throws.
		StringBuilder builder = new StringBuilder( fieldValue.trim() );
		int fieldLen = getCalculatedFieldLen( dataset.getFieldLength( fieldIndex ) );
		int builderLen = builder.length();
		// Longer values are cut to their leftmost characters, e.g. "123456" into length 4 gives
		// "1234". Formats not listed below are returned trimmed but unpadded.
		if ( builderLen < fieldLen )
		{
			switch ( dataset.getFieldFormat( fieldIndex ) )
			{
				// Build String depending on selected alignment and required
				// field length
				case Alphanumeric :
					// Any alignment except Right pads on the right, e.g. "AB" at length 5 gives
					// "AB   ".
					if ( dataset.getFieldAlignment( fieldIndex ) != BasicDataset.Alignment.Right )
					{
						while ( builder.length() < fieldLen )
						{
							builder.append( " " );
						}
					}
					else
					{
						while ( builder.length() < fieldLen )
						{
							builder.insert( 0, " " );
						}
					}
					break;
				
				// Build String depending on selected alignment and required
				// field length
				case Numeric :
				case SignedNumeric :
					// Any alignment except Left pads zeros in front, e.g. "42" at length 5 gives
					// "00042". A sign is not moved: "-4" gives "000-4".
					if ( dataset.getFieldAlignment( fieldIndex ) != BasicDataset.Alignment.Left )
					{
						while ( builder.length() < fieldLen )
						{
							builder.insert( 0, "0" );
						}
					}
					else
					{
						while ( builder.length() < fieldLen )
						{
							builder.append( "0" );
						}
					}
					break;
			}
		}
		// If builder size > field len
		else if ( builderLen > fieldLen ) { return builder.substring( 0, fieldLen ); }
		return builder.toString();
	}
	
	/**
	 * Calculates specified field length
	 * 
	 * @param fieldLen
	 *            Float field len value
	 * @return Integer length of the specified field
	 */
	public static int getCalculatedFieldLen( float fieldLen )
	{
		int length = 0;
		if ( fieldLen % 1 > 0 )
		{
			String value = String.valueOf( fieldLen );
			if ( value.indexOf( '.' ) != -1 )
			{
				length += Integer.parseInt( value.substring( 0, value.indexOf( '.' ) ) );
				length += Integer.parseInt( value.substring( value.indexOf( '.' ) + 1 ) );
			}
			else if ( value.indexOf( ',' ) != -1 )
			{
				length += Integer.parseInt( value.substring( 0, value.indexOf( ',' ) ) );
				length += Integer.parseInt( value.substring( value.indexOf( ',' ) + 1 ) );
			}
		}
		else
		{
			// Whole numbers, and negative values, are truncated toward zero.
			length = (int) fieldLen;
		}
		return length;
	}
}
