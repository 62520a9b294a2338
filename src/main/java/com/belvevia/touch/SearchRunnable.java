package com.belvevia.touch;

    /**
     * Runs on the UI thread and starts the SearchTask from there, so the request runs in the
     * background and the result comes back on the UI thread.
     */
    class SearchRunnable implements Runnable {
        final SearchThread thread;
        private final String term;
        private final String fromLanguage;
        private final int currentIndex;
        private final String toLanguage;
        private final String deviceId;

        SearchRunnable (final SearchThread thread, final String term, final String fromLanguage, final int currentIndex, final String toLanguage, final String deviceId) {
            this.thread = thread;
            this.term = term;
            this.fromLanguage = fromLanguage;
            this.currentIndex = currentIndex;
            this.toLanguage = toLanguage;
            this.deviceId = deviceId;
        }

        @Override
        public void run () {
            // Run the search in the background
            SearchTask task = new SearchTask (thread.client, fromLanguage, currentIndex, toLanguage, deviceId);          
            task.execute (new String[] { term });  
        }
    }
