package com.zalvano.resources;

/**
 * German variant of {@link StrategyResource}, using the local resource file 'Resources_de'.
 */
public class StrategyResource_de extends AbstractStrategyResource {

    /**
     * Locale-specific local file paired with the "_de" class suffix.
     */
    protected String getResourcesLocalFile() {
        return "Resources_de";
    }
}
