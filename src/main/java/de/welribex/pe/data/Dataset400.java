/*
 * Record typed 400, inheriting every field rule from Dataset600 through Dataset500.
 */
package de.welribex.pe.data;

public class Dataset400 extends Dataset500 {
	
}
