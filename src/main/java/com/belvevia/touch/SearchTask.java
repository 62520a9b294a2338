/*
 * Performs the lookup on a background thread and hands the page back on the UI thread. search
 * fetches the URL for the term; if no definition comes back and fromLanguage is "heb", it tries up
 * to three correctWord variants, each differing in one character at or after currentIndex, and
 * stops at the first with a definition. The last URL and page tried are kept and delivered unless
 * the client was cancelled. alternateToggle is shared by correctWord and toMedialLetter, so
 * repeated calls with equal arguments can return different words.
 */
package com.belvevia.touch;

import android.os.AsyncTask;

    /**
     * Raw AsyncTask, so parameters and result are plain Objects; doInBackground and onPostExecute
     * cast them to String[] and String.
     */
    class SearchTask extends AsyncTask {

        final SearchClient client;
        private final String fromLanguage;
        private final int currentIndex;
        private final String toLanguage;
        private final String deviceId;
        /**
         * Flipped by toMedialLetter each time it handles the character 1512, so that character
         * gets its two candidates in turn.
         */
        boolean alternateToggle = false;

        SearchTask (final SearchClient client, final String fromLanguage, final int currentIndex, final String toLanguage, final String theDeviceId) { 
            this.client = client;
            this.fromLanguage = fromLanguage;
            this.currentIndex = currentIndex;
            this.toLanguage = toLanguage;
            this.deviceId = theDeviceId;
        }

        // Replacement for a letter at the end of a word, or 0 if there is none
        private char toFinalLetter (char theLetter) {
            char ifResult = 0;
            switch (theLetter) {
            case '`':
                ifResult = (char)1497;
                break;
            case (char)1493:
            case (char)1494:
                ifResult = (char)1503;
                break;
            case (char)1495:
                ifResult = (char)1514;
                break;
            case (char)1512:
                ifResult = (char)1491;
                break;
            default:
                ifResult = 0;
                break;
            }
            return ifResult;
        }

        // Replaces the n-th replaceable letter, counted from the current index, with a similar-looking one
        private String correctWord (final String theWord, final int theCurrentIndex, final int theAmountOfChanges) {
            // Walks from theCurrentIndex to the end; every position whose lookup is not zero is a
            // candidate, and only the theAmountOfChanges-th candidate is replaced, so the result
            // differs in at most one character. With candidates at 4 and 6, start 4 and amount 2,
            // position 4 is counted and skipped and position 6 is replaced; with fewer candidates
            // the word comes back unchanged. theCurrentIndex must not be negative.
            int i = theCurrentIndex;
            int amountOfChanges = theAmountOfChanges;
            char[] str = theWord.toCharArray ();
            boolean alternateToggleFirst = alternateToggle;
            while (true) {
                if (i < str.length) {
                    char newLetter;
                    // The start position uses toInitialLetter; later positions use toMedialLetter
                    // when another non-space character follows, and toFinalLetter at the end of
                    // the string or before a space.
                    if (i + 1 < str.length && str [i + 1] != ' ' && i != theCurrentIndex)
                        newLetter = toMedialLetter (str [i]);
                    else if (i != theCurrentIndex)
                        newLetter = toFinalLetter (str [i]);
                    else
                        newLetter = toInitialLetter (str [i]);
                    if (newLetter != (char)0) {
                        if (amountOfChanges == 1) {
                            str [i] = newLetter;
                            break;
                        } else {
                            // A skipped candidate must not use up the alternation, so the toggle
                            // goes back to its value on entry; only the replaced character's
                            // lookup leaves it flipped.
                            alternateToggle = alternateToggleFirst;
                            amountOfChanges--;
                        }
                    }
                } else {
                    break;
                }
                i++;
            }
            return new String (str);
        }

        // Replacement for a letter inside a word, or 0 if there is none
        private char toMedialLetter (final char theLetter)
        {
            char ifResult = 0;
            switch (theLetter) {
            case (char)1489:
                ifResult = (char)1504;
                break;
            case (char)1491:
                ifResult = (char)1512;
                break;
            case (char)1495:
                ifResult = (char)1514;
                break;
            case (char)1499:
            case (char)1504:
                ifResult = (char)1489;
                break;
            case (char)1506:
                ifResult = (char)1510;
                break;
            case (char)1510:
                ifResult = (char)1506;
                break;
            case (char)1512:
                // Alternates between two candidates on successive calls
                if (!alternateToggle) {
                    alternateToggle = true;
                    ifResult = (char)1493;
                    return ifResult;
                }
                alternateToggle = false;
                ifResult = (char)1491;
                return ifResult;
            default:
                break;
            }
            return ifResult;
        }

        // Replacement for the letter at the current index, or 0 if there is none
        private char toInitialLetter (final char theLetter) {
            int ifResult = 0;
            switch (theLetter) {
            case (char)1491:
                ifResult = (char)1512;
                break;
            case (char)1495:
                ifResult = (char)1514;
                break;
            case (char)1499:
            case (char)1504:
                ifResult = (char)1489;
                break;
            case (char)1506:
                ifResult = (char)1510;
                break;
            case (char)1510:
                ifResult = (char)1506;
                break;
            case (char)1512:
                ifResult = (char)1491;
                break;
            default:
                ifResult = 0;
                break;
            }
            return 
            (char)ifResult;        
        }

        protected String search (String... theTerm) {
            client.cancelled = false;
            String url = null;
            String result = null;

            try {
                DebugLog.info ("OCR", "Recognized srcLang:" + fromLanguage + " param0:" + theTerm [0]);
                // Logs five characters from currentIndex; the empty catch keeps a short term from
                // aborting the search when fewer than five remain.
                DebugLog.info ("OCR", "Recognized index=" + currentIndex + "Substring:" + theTerm [0].substring (currentIndex, currentIndex + 5));
            } catch (StringIndexOutOfBoundsException le) {};

            // Always sends "eng" as the source-language parameter and "" as lastToLanguage, which
            // adds an empty uris parameter; fromLanguage only decides whether the retries below
            // run.
            url = client.buildRequestUrl (theTerm [0], "eng", toLanguage, "", Integer.valueOf (currentIndex), deviceId);
            result = client.fetchResponse (url);

            // A null page from a failed fetch takes the same path as a page without a definition.
            if (result == null || !client.hasDefinition (url, result)) { // No definitions
                if (fromLanguage.equals ("heb")) {
                    // Retry with letters that are easily misrecognized
                    final String oneChange = correctWord (theTerm [0], currentIndex, 1);
                    final String twoChanges = correctWord (theTerm [0], currentIndex, 2);
                    String lastTry = null;
                    // For a term containing the character 1512, the third try repeats the
                    // one-change variant, which can differ from oneChange because alternateToggle
                    // may have flipped in between; otherwise it uses the third candidate.
                    if (theTerm [0].indexOf ((char)1512) != -1)
                        lastTry = correctWord (theTerm [0], currentIndex, 1);
                    else
                        lastTry = correctWord (theTerm [0], currentIndex, 3);
                    try {
                        DebugLog.info ("OCR", "Recognized param alternate:" + oneChange);
                        DebugLog.info ("OCR", "Recognized index=" + currentIndex + "Substring:" + oneChange.substring (currentIndex, currentIndex + 5));
                        DebugLog.info ("OCR", "Recognized param twoChanges:" + twoChanges);
                        DebugLog.info ("OCR", "Recognized index=" + currentIndex + "Substring:" + twoChanges.substring (currentIndex, currentIndex + 5));
                        DebugLog.info ("OCR", "Recognized param twoChanges:" + lastTry);
                        DebugLog.info ("OCR", "Recognized index=" + currentIndex + "Substring:" + lastTry.substring (currentIndex, currentIndex + 5));
                    } catch (StringIndexOutOfBoundsException le) {};
                    url = client.buildRequestUrl (oneChange, "eng", toLanguage, "", Integer.valueOf (currentIndex), deviceId); 
                    result = client.fetchResponse (url);
                    // hasDefinition returns false for a null page, so a failed fetch also moves on
                    // to the next variant.
                    if (!client.hasDefinition (url, result)) {
                        url = client.buildRequestUrl (twoChanges, "eng", toLanguage, "", Integer.valueOf (currentIndex), deviceId); 
                        result = client.fetchResponse (url);
                        if (!client.hasDefinition (url, result)) {
                            url = client.buildRequestUrl (lastTry, "eng", toLanguage, "", Integer.valueOf (currentIndex), deviceId); 
                            result = client.fetchResponse (url);
                        }
                    }
                    DebugLog.info ("OCR", "Second try:" + client.hasDefinition (url, result));
                }
            }
            // Keeps the last URL tried, whether or not its page had a definition; onSearchDone
            // reads it back on the UI thread.
            client.lastRequestUrl = url;
            return (result);
        }

        protected void onSearchDone (String theResult) {
            if (!client.cancelled)
                client.onResult (theResult, client.lastRequestUrl);       
        }

        @Override
        protected Object doInBackground (Object... theTerm) {
            // The cast succeeds because SearchRunnable passes an actual String[] to execute, and
            // that array arrives here as the varargs array.
            return search ((String []) theTerm);
        }

        @Override
        protected void onPostExecute (Object theResult) {
            onSearchDone ((String) theResult);
        }
    }
