/*
 * Carries an OcrThread result to its handler's thread. At run time it reads resultText and
 * textOffset from the owner and calls onRecognized, unless the owner was cancelled.
 */
package com.belvevia.touch;

        class OcrResultPoster implements Runnable
        {
            final OcrThread owner;
            private final OcrWord result;

            OcrResultPoster(OcrThread owner, OcrWord result)
            {
                super();
                this.owner = owner;
                this.result = result;
            }

            @Override
            public void run()
            {
                if (!owner.cancelled)
                {
                    owner.onRecognized(result,
                            owner.resultText, owner.textOffset);
                }
            }
        }
