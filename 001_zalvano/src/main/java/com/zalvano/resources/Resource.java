package com.zalvano.resources;

import com.zalvano.log.ZalvanoLogger;

import java.util.Locale;
import java.util.ResourceBundle;

public class Resource {
    
    public static final String LOADSTRING = "Resources";
    public static final String DIRECTORY = "resources";
    
    public static String resourceBaseName = "com.zalvano.resources.StrategyResource";
    
    /**
     * Gives the default ResourceBundle depending on your language (default local).
     * Your language specific resourcebundle must match the same directory as this.
     * @return ResourceBundle - default resourcebundle
     */
    public static ResourceBundle getBundle() {
        try {
            // Loads "resources/Resources" for the default locale, using the standard fallback to
            // less specific locales and then the base file.
            return ResourceBundle.getBundle(DIRECTORY + "/" + LOADSTRING, Locale.getDefault());
        } catch (Exception e) {
            ZalvanoLogger.log.warn("Error loading Resourcefile = ", e);
            // Callers receive null instead of an exception when no bundle is found.
            return null;
        }
        
    }

    /**
     * Gives alternative ResourceBundle depending on your language (default local)
     * @return ResourceBundle - alternative resourcebundle
     */
    public static ResourceBundle getBundleExtended() {
        try {
            // Uses the current resourceBaseName. Changing it with setResourceBaseName affects all
            // later calls.
            return ResourceBundle.getBundle(resourceBaseName, Locale.getDefault());
        } catch (Exception e) {
            ZalvanoLogger.log.warn("Error loading Resourcefile = ", e);
            return null;
        }
        
    }    
    /**
     * Method to get IResourceGetter 
     * @return IResourceGetter 
     */
    public static IResourceGetter getResourceGetter() {
        try {
            // The cast throws ClassCastException if the bundle does not implement IResourceGetter.
            // That exception is caught, and null is returned.
            return (IResourceGetter)ResourceBundle.getBundle(resourceBaseName, Locale.getDefault());
        } catch (Exception e) {
            ZalvanoLogger.log.warn("Error loading Resourcefile = ", e);
            return null;
        }
        
    }
    
    /**
     * Sets the {@link AbstractStrategyResource.ResourceStrategy} to be used when accessing a resource by a strategy based resource bundle.
     * @param strategy The new strategy.
     * @see AbstractStrategyResource.ResourceStrategy
     */
    public static void setResourceStrategy( final AbstractStrategyResource.ResourceStrategy strategy ) {
        // This lookup is not inside a try block, so MissingResourceException propagates to the
        // caller.
        ResourceBundle rb = ResourceBundle.getBundle(resourceBaseName, Locale.getDefault());
        if ( rb instanceof AbstractStrategyResource ) {
            // The strategy is set statically on AbstractStrategyResource, not on this bundle
            // instance.
            AbstractStrategyResource.setStrategy( strategy );
        }
        else {
            ZalvanoLogger.log.warn( "Wrong Resourcebundle defined. Use StrategyResource!" );
        }
    }

    /**
     * Sets the id of the currently started main class project id
     * @param mainClassProjectId The project id of the main class
     */
    public static void setMainClassProjectId( final String mainClassProjectId ) {
        // Throws MissingResourceException if the bundle cannot be found.
        ResourceBundle rb = ResourceBundle.getBundle(resourceBaseName, Locale.getDefault());
        if ( rb instanceof AbstractStrategyResource ) {
            // The project id is stored only under the MAIN_PROJECT_PREFERRED strategy, so call
            // setResourceStrategy first.
            if ( AbstractStrategyResource.ResourceStrategy.MAIN_PROJECT_PREFERRED.equals( AbstractStrategyResource.getStrategy() ) ) {
                AbstractStrategyResource.setPrefrerredProjectId( mainClassProjectId );
            }
            else {
                ZalvanoLogger.log.warn( "ResourceStrategy is not MAIN_PROJECT_PREFERRED. The set method takes no effect!" );
            }
        }
        else {
            ZalvanoLogger.log.warn( "Wrong Resourcebundle defined. Use StrategyResource!" );
        }
    }

    /**
     * Sets the ResourceBundle fully qualified class name to find the alternative ResourceBundle
     * @param resourceBaseName the fully qualified class name
     */
    public static void setResourceBaseName(String resourceBaseName) {
        // This is not synchronized, and the new value is used by later bundle lookups.
        Resource.resourceBaseName = resourceBaseName;
    }
}
