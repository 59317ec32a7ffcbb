/*
 * Units carry a fixed numeric id; valueOf(int) scans them in order and returns the first match, or
 * null for an unknown id.
 */
package com.zalvano.gpunktframework.model.units;

public enum Units {
	
	mg_dl(1),
	mg_l(2),
	g_dl(3),
	g_l(4),
	mmol_l(5),
	µmol_l(6),
	x_µl(7),
	G_l(8),
	mmHg(9),
	kPa(10);

	static final Units [] units = {mg_dl,mg_l,g_dl,g_l,mmol_l,µmol_l,x_µl,G_l,mmHg,kPa}; 
	
	private final int unitId;

	Units(int id) {
		unitId = id;
	}

	public int value() {
		return unitId;
	}

	public static Units valueOf(int id) {
		for (Units u : units) {
			if (u.value() == id)
				return u;
		}
		return null;
	}

	@Override
	public String toString() {
		String res = super.toString();
		// Prints mg_dl as mg/dl and x_µl as 1/µl.
		res = res.replaceAll("_","/");		
		res = res.replaceAll("x","1");
		return res;
	}



}
