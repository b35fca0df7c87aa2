/*
 * Maps cabin ordinals to English names: 0 gives Economy, 1 gives Business, and any other int gives
 * First.
 */
package com.lorlalio.EYShangHai.model.find;

public enum Cabinclass
{
	
	CabinclassEconomy,
	
	CabinclassBusiness,
	
	CabinclassFirst;
	
	public  static String getCabinclassStr(int cabinclass)
	{
		String result = null;
		
		if(cabinclass == CabinclassEconomy.ordinal())
		{
			result = "Economy";
		}
		else if(cabinclass ==CabinclassBusiness.ordinal())
		{
			result ="Business";
		}
		else
		{
			result = "First";
		}
		
		return result;
	}
}
