/*
 * Paints alternating row stripes beneath a table's normal rendering: even rows get a fixed light
 * colour and odd rows the table background. installUI shows only vertical grid lines, with no cell
 * spacing.
 */
package de.welribex.pe.ui.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;

public class StripedTableUI extends BasicTableUI
{
	private static final Color	EVEN_ROW_COLOR	= new Color( 241, 245, 250 );
	
	@Override
	public void installUI( JComponent c )
	{
		super.installUI( c );
		table.setShowGrid( false );
		table.setShowVerticalLines( true );
		table.setShowHorizontalLines( false );
		table.setIntercellSpacing( new Dimension( 0, 0 ) );
	}
	
	@Override
	public void paint( Graphics g, JComponent c )
	{
		final int firstVisibleRow = table.rowAtPoint( g.getClipBounds().getLocation() );
		int startY = 0;
		int endY = 0;
		int row = 0;
		
		// rowAtPoint gives -1 when the clip's top is below the last row, so striping then starts
		// at the clip top as row 0 and fills empty space too.
		startY = firstVisibleRow < 0 ? g.getClipBounds().y : table.getCellRect( firstVisibleRow, 0, true ).y;
		row = firstVisibleRow < 0 ? 0 : firstVisibleRow;
		
		while ( startY < g.getClipBounds().y + g.getClipBounds().height )
		{
			// Stripes step by the table's single row height, so per-row heights are not followed.
			endY = startY + table.getRowHeight();
			g.setColor( getRowColor( row ) );
			g.fillRect( g.getClipBounds().x, startY, g.getClipBounds().width, endY );
			startY = endY;
			row++;
		}
		super.paint( g, c );
	}
	
	@Override
	public void update( Graphics g, JComponent c )
	{
		paint( g, c );
		super.update( g, c );
	}
	
	private Color getRowColor( int row )
	{
		return row % 2 == 0 ? EVEN_ROW_COLOR : table.getBackground();
	}
}
