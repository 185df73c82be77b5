/*
 * Record typed 500, inheriting every field rule from Dataset600.
 */
package de.welribex.pe.data;

public class Dataset500 extends Dataset600 {
	
}
