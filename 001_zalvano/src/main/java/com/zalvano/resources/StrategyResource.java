package com.zalvano.resources;

/**
 * Implementation of a {@link AbstractStrategyResource} whose local resource file is named 'Resources'.
 */
public class StrategyResource extends AbstractStrategyResource {

    /**
     * Name of the local file used by the strategy lookup.
     */
    protected String getResourcesLocalFile() {
        return "Resources";
    }

}
