/*
 * A background thread that polls a directory on a schedule and tells listeners about files with
 * accepted extensions. The constructors fix the first due time from the start time and the
 * interval. run then loops, waking every sleeptime ms; once the due time has passed, it moves the
 * due time on by one interval, fires a next-task event with the new time, lists matching files and
 * fires a files-exist event with them. Events reach all registered listeners later on the AWT
 * event dispatch thread. The loop ends when the thread is interrupted or the directory is gone.
 */
package com.zalvano.util;

import com.zalvano.event.Event;
import com.zalvano.event.PathCheckerListener;
import com.zalvano.log.ZalvanoLogger;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class PathChecker extends Thread {
    // define the Event types

    public static final String PATHCHECKER_NEXTTASKSTART = "pathCheckerNextTaskStart";
    /**
     * These are the event type strings. The payload sent with each is a Calendar for
     * PATHCHECKER_NEXTTASKSTART, a File[] for PATHCHECKER_FILESEXISTS, or an exception message for
     * PATHCHECKER_FILEENCODINGERROR.
     */
    public static final String PATHCHECKER_FILESEXISTS = "pathCheckerFilesExists";
    public static final String PATHCHECKER_FILEENCODINGERROR = "pathCheckerFileEncodingError";
    /**
     * Created on the first addListener call. Until then, fired events are dropped.
     */
    protected ArrayList<PathCheckerListener> lPathCheckerListener;
    /**
     * Computed with int arithmetic as interval_min * 60 * 1000, so values above 35791 minutes
     * overflow.
     */
    protected int interval_ms;
    protected String path;
    protected ArrayList<String> fileExtentions;
    protected Calendar cStartTime;
    /**
     * Epoch milliseconds at which the next directory check is due.
     */
    protected long lScheduleTime;
    /**
     * Pause between two polls, in milliseconds. A check can therefore start up to about 30 s after
     * its due time.
     */
    protected int sleeptime = 30000;

    /**
     * 
     * @param startTime liegt er in der Vergangenheit, kommen nur Stunden und Minuten zur Anwendung !!!
     * @param interval_min
     * @param path_4_checking
     * @param fileExtentions nur diese Dateiendungen werden akzeptiert
     */
    public PathChecker(Calendar startTime, int interval_min, String path_4_checking,
            ArrayList<String> fileExtentions) {
        this.cStartTime = startTime;
        this.interval_ms = interval_min * 60 * 1000;
        this.path = path_4_checking;
        this.fileExtentions = fileExtentions;
        // Listeners can only be added after construction, so any next-task event fired during this
        // call finds no listeners and is lost.
        initScheduleTime();
    }

    public PathChecker(Date startTime, int interval_min, String path_4_checking,
            ArrayList<String> fileExtentions) {
        this.cStartTime = Calendar.getInstance();
        // The Date's instant is taken into a Calendar in the default time zone, so hour and minute
        // are read in that zone.
        this.cStartTime.setTimeInMillis(startTime.getTime());
        this.interval_ms = interval_min * 60 * 1000;
        this.path = path_4_checking;
        this.fileExtentions = fileExtentions;
        initScheduleTime();
    }

    @Override
    public void run() {

        // Polling runs only after start() is called on the thread, and it runs until interrupted
        // or until the directory disappears.
        checkPathForFiles();
    }

    public void addListener(PathCheckerListener listener) {
        if (listener == null) {
            return;
        }
        if (lPathCheckerListener == null) {
            lPathCheckerListener = new ArrayList<PathCheckerListener>();
        }
        lPathCheckerListener.add(listener);
    }

    /**
     * converts a java.io.File[] to an ArrayList
     */
    public static ArrayList getFileList(File[] f) {
        // A null array gives null. Otherwise the result is a new untyped list in the same order.
        if (f == null) {
            return null;
        }

        ArrayList lFiles = new ArrayList();
        for (int i = 0; i < f.length; i++) {
            lFiles.add(f[i]);
        }
        return lFiles;

    }

    private void checkPathForFiles() {
        try {
            // interrupted() clears the flag. An interrupt during sleep throws InterruptedException
            // instead, which ends the thread quietly.
            while (!interrupted()) {
                Calendar calNow = Calendar.getInstance();
                long lNow = calNow.getTimeInMillis();
                // The due time advances by exactly one interval per check. For example, with a
                // 10-minute interval, due 10:00 and now 10:00:20, the new due time is 10:10, and
                // that is what the event carries.
                if (lScheduleTime < lNow) {
                    lScheduleTime += interval_ms;
                    Calendar calNextTask = Calendar.getInstance();
                    calNextTask.setTimeInMillis(lScheduleTime);
                    // hier nun das Event auslösen
                    firePathCheckerEvent(new Event(PathChecker.PATHCHECKER_NEXTTASKSTART, -1,
                            calNextTask));

                    File fDir = new File(path);
                    // The directory is checked on every due pass. If it is missing, the thread
                    // logs an error and ends.
                    if (!fDir.isDirectory()) {
                        // Verzeichnis nicht (mehr) vorhanden ...
                        ZalvanoLogger.log.error("Can't find import path: '" + fDir.getPath() + "' pathchecker exit!!!");
                        return;
                    } else {
                        File[] afiles = fDir.listFiles(new PathChecker_FileFilter());
                        File[] encodedFiles;
                        try {
                            encodedFiles = encodeFiles(afiles);
                        } catch (UnsupportedEncodingException e) {
                            firePathCheckerEvent(new Event(PathChecker.PATHCHECKER_FILEENCODINGERROR, -1, e.getMessage()));
                            // If encoding fails, the files found are passed on unchanged.
                            encodedFiles = afiles;
                        }
                        // The files-exist event fires only when at least one file matched. Its
                        // payload is the encoded array.
                        if (afiles.length > 0) {
                            firePathCheckerEvent(new Event(PathChecker.PATHCHECKER_FILESEXISTS, -1,
                                    encodedFiles));
                        }
                    }

                }
                // pruefe jede halbe Minute
                sleep(sleeptime);
            }
        } catch (InterruptedException iex) {
        }
    }

    /**
     * Aufbereitung des internen Zustandes:
     *
     *
     */
    private void initScheduleTime() {
        // When the start time is already past, the first due time becomes today at the start's
        // hour and minute, advanced by whole intervals until it is not before now. For example,
        // start 08:15 on an earlier day, interval 60, now 10:40 gives 08:15, 09:15, 10:15, then
        // 11:15. Seconds come from the current time.
        lScheduleTime = cStartTime.getTimeInMillis();
        Calendar calNow = Calendar.getInstance();
        long lNow = calNow.getTimeInMillis();
        if (lScheduleTime < lNow) {
            // aha, der Startzeitpunkt vom lScheduleTime liegt in der Vergangenheit
            // also müssen wir mal rechten ...
            Calendar newFirstTask = Calendar.getInstance();
            newFirstTask.set(Calendar.HOUR_OF_DAY, cStartTime.get(Calendar.HOUR_OF_DAY));
            newFirstTask.set(Calendar.MINUTE, cStartTime.get(Calendar.MINUTE));
            while (newFirstTask.getTimeInMillis() < lNow) {
                newFirstTask.setTimeInMillis(newFirstTask.getTimeInMillis() + interval_ms);
            }
            lScheduleTime = newFirstTask.getTimeInMillis();
            firePathCheckerEvent(new Event(PathChecker.PATHCHECKER_NEXTTASKSTART, -1,
                    newFirstTask));
        }


    }

    private void firePathCheckerEvent(Event event) {
        final Event e = event;
        if (lPathCheckerListener == null || lPathCheckerListener.isEmpty()) {
            return;
        }
        // Listeners are called on the event dispatch thread, not on the polling thread, and each
        // event is delivered in the order it was queued.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                Iterator<PathCheckerListener> iter = lPathCheckerListener.iterator();
                while (iter.hasNext()) {
                    PathCheckerListener listener = iter.next();
                    listener.pathCheckerEventPerformed(e);
                }
            }
        });
    }

    private class PathChecker_FileFilter implements FileFilter {

        /**
         * Matching ignores case and needs a dot before the extension. For example, "DATA.CSV" is
         * accepted for "csv", but a file named just "csv" is not. A null or empty extension list
         * accepts nothing.
         */
        public boolean accept(File file) {
            // nur bestimmte Dateiendungen sind erlaubt ...
            if (fileExtentions == null || fileExtentions.isEmpty()) {
                // keine Endung wird akzeptiert
                return false;
            }
            boolean bAccept = false;
            Iterator<String> iter = fileExtentions.iterator();
            while (iter.hasNext()) {
                String extention = iter.next();
                bAccept = bAccept || file.getName().toLowerCase().endsWith("." + extention.toLowerCase());
            }
            return (bAccept);
        }
    }

    /**
     * Die Pfade aus listFiles sind nicht URL-kodiert und werden unveraendert uebernommen,
     * damit z.B. "b+c.txt" nicht zu "b c.txt" wird.
     * 
     * @param files
     * @return
     * @throws UnsupportedEncodingException
     */
    private File[] encodeFiles(File[] files) throws UnsupportedEncodingException {
        // null stays null. Otherwise a new array of the same length is returned holding the same
        // File objects, separate from the array passed in.
        if (files == null) {
            return null;
        }

        File[] encodedFiles = new File[files.length];
        for (int i = 0; i < files.length; i++) {
            encodedFiles[i] = files[i];

        }

        return encodedFiles;
    }
}
