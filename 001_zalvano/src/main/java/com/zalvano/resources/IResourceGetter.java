package com.zalvano.resources;

/**
 * Parent interface for simple internationalization solution
 * 
 *
 */
public interface IResourceGetter
{
  /**
   * Get localized resource by string (key) to current locale.
   * @param key - key
   * @return String - localized
   */
  public String getResource(String key);

}
