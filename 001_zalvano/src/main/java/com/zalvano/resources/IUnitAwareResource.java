/*
 * Hands a resource a map of Units keyed by resource key.
 */
package com.zalvano.resources;

import com.zalvano.gpunktframework.model.units.Units;

import java.util.HashMap;

public interface IUnitAwareResource
{
  public void registerUnitsOnResource(HashMap<String, Units> resourceUnits);
}
