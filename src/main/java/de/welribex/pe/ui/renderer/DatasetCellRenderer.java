/*
 * Renders dataset table cells: column 0 shows no text, only an icon when the model marks the row
 * modified, column 1 is right-aligned, and selection colours apply only after column 0.
 */
package de.welribex.pe.ui.renderer;

import de.welribex.base.ui.imaging.ImageBuilder;
import de.welribex.pe.data.DatasetTableModel;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DatasetCellRenderer extends DefaultTableCellRenderer
{
	private final ImageIcon			fixedIcon	= ImageBuilder
														.buildFor( "/resources/row_fixed.png" );
	private DatasetTableModel	model;
	
	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		JLabel cellRendererLabel = (JLabel) super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		// The model is read from the table on every call, so the table's model must be a
		// DatasetTableModel or the cast throws.
		model = (DatasetTableModel) table.getModel();
		if ( column == 0 )
		{
			cellRendererLabel.setText( "" );
			// The view row is converted to a model index so the flag follows the right row when
			// the table is sorted or filtered.
			if ( model.isRowModified( table.convertRowIndexToModel( row ) ) )
			{
				cellRendererLabel.setIcon( fixedIcon );
			}
			else
			{
				cellRendererLabel.setIcon( null );
			}
		}
		else
		{
			// Cleared here because the one label is reused for every cell.
			cellRendererLabel.setIcon( null );
		}
		if ( column == 1 )
		{
			cellRendererLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		}
		else
		{
			cellRendererLabel.setHorizontalAlignment( SwingConstants.LEFT );
		}
		if ( isSelected && column > 0 )
		{
			cellRendererLabel.setBackground( table.getSelectionBackground() );
			cellRendererLabel.setForeground( table.getSelectionForeground() );
		}
		else
		{
			cellRendererLabel.setBackground( table.getBackground() );
			cellRendererLabel.setForeground( table.getForeground() );
		}
		return cellRendererLabel;
	}
}
