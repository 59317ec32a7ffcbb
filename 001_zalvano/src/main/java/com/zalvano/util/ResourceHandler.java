package com.zalvano.util;

import com.zalvano.log.ZalvanoLogger;
import com.zalvano.resources.MergedResource;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.MissingResourceException;

/**
 * ResourceHandler.java<br>
 *
 * <dl>
 * <dt>Beschreibung</dt>
 * <dd>das Interface zum Zugriff auf eine Ressource und andere Ressourcendienste</dd>
 * <p>
 * <dt>Verwendung</dt>
 * <dd>stellt allgemeine Funktionen zur Verfügung die nicht OO basiert sind</dd>
 * </dl>
 */
public class ResourceHandler {

    /**
     * liest eine String-Resource als String aus dem ResourceBundle
     *
     * @param sResourceId
     *            der Schlüssel des Strings
     *
     * @return String den String zum Schlüssel
     */
    public static String getResource(String sResourceId) {

        // Result for a null key when no exception branch sets a label.
        String sLabel = "";
        // This list is local to each call, so it only ever holds the current key.
        ArrayList<String> missingResourceKeys = new ArrayList<String>();
        try {
            sLabel = MergedResource.getMergedBundles().getString(sResourceId);
            // An empty bundle entry falls back to the key itself, so a blank label is never shown.
            if(sLabel.length() == 0){
                sLabel = sResourceId;
            }
        } catch (MissingResourceException mre) {
            if (sResourceId != null) {
                sLabel = sResourceId;
                if (!missingResourceKeys.contains(sResourceId)) {
                    missingResourceKeys.add(sResourceId);
                }
            }
            ZalvanoLogger.log.warn("MRE:Resourcekey not found: id = " + sLabel, mre);

        } catch (Exception eMre) {
            ZalvanoLogger.log.warn("Resourcekey " + sResourceId + " not found: id = " + eMre.getMessage(), eMre);
            if (sResourceId != null) {
                sLabel = sResourceId;
                if (!missingResourceKeys.contains(sResourceId)) {
                    missingResourceKeys.add(sResourceId);
                }
            }
        }
        // Never null for a non-null key: a missing or failing lookup returns the key as label.
        return sLabel;
    }

    /**
     * liest einen formatierten String aus dem ResourceBundle mit Hilfe der übergebenen Parameter.<br>
     * Die Formatierung ist folgendermaßen zu verstehen:<br>
     * z.B. ist für drei Elemente im String <b>Patient "VORNAME", "NACHNAME" bei "P-GRAD"
     * "KRANKENKASSE"</b> folgender Eintrag in der LocaleString Resource Datei zu erstellen:<br>
     * <b>Patient {0} bei {1}</b> <br>
     * <br>
     * Den String aus der Resource und die zugehörigen Parameter.
     *
     * @param sResourceId
     *            der Resourcenschlüssel für den String
     * @param aParameter
     *            eine Menge von Parameterwerten, die in den String eingesetzt werden
     *
     * @return der formatierte String
     */
    public static String getResource(String sResourceId, String[] aParameter) {
        String sLabel = getResource(sResourceId);
        // MessageFormat treats single quotes as escapes, so a literal apostrophe in the resource
        // must be doubled.
        return MessageFormat.format(sLabel, (Object[])aParameter);
    }
}
