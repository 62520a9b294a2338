/*
 * Turns a search term into a lookup URL, fetches it and tests the page for a definition.
 * buildRequestUrl joins the URL-encoded term, the language, tracking and device parameters and a
 * crc32 checksum of the term into one string, base64-encodes it and appends it to BASE_URL.
 * fetchResponse returns the page or null, and hasDefinition tests it. startSearch hands the work
 * to a SearchThread, and SearchTask writes cancelled and lastRequestUrl back here before results
 * go to onResult.
 */
package com.belvevia.touch;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Builds search requests for the translation server, sends them with one POST query
 * and checks whether the returned HTML contains a definition.
 */
public class SearchClient {
    /**
     * Read from a system property, with a default; buildRequestUrl appends the query directly, so
     * the value must already end where parameters begin.
     */
    static final String BASE_URL = System.getProperty("babtouch.lookupUrl", "http://bis.lexigo.example/?");
    static final String TRACKING_ID = "YOUR_TRACKING_ID"; // Tracking ID
    static final String DOMAIN = "lexigo.example";
    /**
     * Set by SearchTask.search to the last URL it tried, and passed to onResult along with the
     * page.
     */
    String lastRequestUrl;

    static final String BASE64_ALPHABET 
    = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * 256 entries; crc32 indexes them by the low 8 bits of the running value XORed with each byte.
     */
    static final int[] CRC_TABLE = {
        0x00000000, 0x77073096, 0xEE0E612C, 0x990951BA, 0x076DC419, 0x706AF48F,
        0xE963A535, 0x9E6495A3, 0x0EDB8832, 0x79DCB8A4, 0xE0D5E91E, 0x97D2D988,
        0x09B64C2B, 0x7EB17CBD, 0xE7B82D07, 0x90BF1D91, 0x1DB71064, 0x6AB020F2,
        0xF3B97148, 0x84BE41DE, 0x1ADAD47D, 0x6DDDE4EB, 0xF4D4B551, 0x83D385C7,
        0x136C9856, 0x646BA8C0, 0xFD62F97A, 0x8A65C9EC, 0x14015C4F, 0x63066CD9,
        0xFA0F3D63, 0x8D080DF5, 0x3B6E20C8, 0x4C69105E, 0xD56041E4, 0xA2677172, 
        0x3C03E4D1, 0x4B04D447, 0xD20D85FD, 0xA50AB56B, 0x35B5A8FA, 0x42B2986C,
        0xDBBBC9D6, 0xACBCF940, 0x32D86CE3, 0x45DF5C75, 0xDCD60DCF, 0xABD13D59,
        0x26D930AC, 0x51DE003A, 0xC8D75180, 0xBFD06116, 0x21B4F4B5, 0x56B3C423,
        0xCFBA9599, 0xB8BDA50F, 0x2802B89E, 0x5F058808, 0xC60CD9B2, 0xB10BE924,
        0x2F6F7C87, 0x58684C11, 0xC1611DAB, 0xB6662D3D, 0x76DC4190, 0x01DB7106,
        0x98D220BC, 0xEFD5102A, 0x71B18589, 0x06B6B51F, 0x9FBFE4A5, 0xE8B8D433,
        0x7807C9A2, 0x0F00F934, 0x9609A88E, 0xE10E9818, 0x7F6A0DBB, 0x086D3D2D,
        0x91646C97, 0xE6635C01, 0x6B6B51F4, 0x1C6C6162, 0x856530D8, 0xF262004E,
        0x6C0695ED, 0x1B01A57B, 0x8208F4C1, 0xF50FC457, 0x65B0D9C6, 0x12B7E950,
        0x8BBEB8EA, 0xFCB9887C, 0x62DD1DDF, 0x15DA2D49, 0x8CD37CF3, 0xFBD44C65,
        0x4DB26158, 0x3AB551CE, 0xA3BC0074, 0xD4BB30E2, 0x4ADFA541, 0x3DD895D7,
        0xA4D1C46D, 0xD3D6F4FB, 0x4369E96A, 0x346ED9FC, 0xAD678846, 0xDA60B8D0,
        0x44042D73, 0x33031DE5, 0xAA0A4C5F, 0xDD0D7CC9, 0x5005713C, 0x270241AA,
        0xBE0B1010, 0xC90C2086, 0x5768B525, 0x206F85B3, 0xB966D409, 0xCE61E49F,
        0x5EDEF90E, 0x29D9C998, 0xB0D09822, 0xC7D7A8B4, 0x59B33D17, 0x2EB40D81,
        0xB7BD5C3B, 0xC0BA6CAD, 0xEDB88320, 0x9ABFB3B6, 0x03B6E20C, 0x74B1D29A,
        0xEAD54739, 0x9DD277AF, 0x04DB2615, 0x73DC1683, 0xE3630B12, 0x94643B84,
        0x0D6D6A3E, 0x7A6A5AA8, 0xE40ECF0B, 0x9309FF9D, 0x0A00AE27, 0x7D079EB1,
        0xF00F9344, 0x8708A3D2, 0x1E01F268, 0x6906C2FE, 0xF762575D, 0x806567CB,
        0x196C3671, 0x6E6B06E7, 0xFED41B76, 0x89D32BE0, 0x10DA7A5A, 0x67DD4ACC,
        0xF9B9DF6F, 0x8EBEEFF9, 0x17B7BE43, 0x60B08ED5, 0xD6D6A3E8, 0xA1D1937E,
        0x38D8C2C4, 0x4FDFF252, 0xD1BB67F1, 0xA6BC5767, 0x3FB506DD, 0x48B2364B,
        0xD80D2BDA, 0xAF0A1B4C, 0x36034AF6, 0x41047A60, 0xDF60EFC3, 0xA867DF55,
        0x316E8EEF, 0x4669BE79, 0xCB61B38C, 0xBC66831A, 0x256FD2A0, 0x5268E236,
        0xCC0C7795, 0xBB0B4703, 0x220216B9, 0x5505262F, 0xC5BA3BBE, 0xB2BD0B28,
        0x2BB45A92, 0x5CB36A04, 0xC2D7FFA7, 0xB5D0CF31, 0x2CD99E8B, 0x5BDEAE1D,
        0x9B64C2B0, 0xEC63F226, 0x756AA39C, 0x026D930A, 0x9C0906A9, 0xEB0E363F,
        0x72076785, 0x05005713, 0x95BF4A82, 0xE2B87A14, 0x7BB12BAE, 0x0CB61B38,
        0x92D28E9B, 0xE5D5BE0D, 0x7CDCEFB7, 0x0BDBDF21, 0x86D3D2D4, 0xF1D4E242,
        0x68DDB3F8, 0x1FDA836E, 0x81BE16CD, 0xF6B9265B, 0x6FB077E1, 0x18B74777,
        0x88085AE6, 0xFF0F6A70, 0x66063BCA, 0x11010B5C, 0x8F659EFF, 0xF862AE69,
        0x616BFFD3, 0x166CCF45, 0xA00AE278, 0xD70DD2EE, 0x4E048354, 0x3903B3C2,
        0xA7672661, 0xD06016F7, 0x4969474D, 0x3E6E77DB, 0xAED16A4A, 0xD9D65ADC,
        0x40DF0B66, 0x37D83BF0, 0xA9BCAE53, 0xDEBB9EC5, 0x47B2CF7F, 0x30B5FFE9,
        0xBDBDF21C, 0xCABAC28A, 0x53B39330, 0x24B4A3A6, 0xBAD03605, 0xCDD70693,
        0x54DE5729, 0x23D967BF, 0xB3667A2E, 0xC4614AB8, 0x5D681B02, 0x2A6F2B94,
        0xB40BBE37, 0xC30C8EA1, 0x5A05DF1B, 0x2D02EF8D
    };
    
    /**
     * Set by cancel() and reset at the start of each search; a result that arrives while it
     * is set is not delivered.
     */
    boolean cancelled = false;
    
    /**
     * Table-driven checksum of the term's UTF-8 bytes: the running value starts as the complement
     * of the seed's low 32 bits, and each byte shifts it right by 8 and XORs in the table entry
     * picked by its low byte. An empty term returns 0 whatever the seed.
     */
    static long crc32 (long seed, String term, int theCurrentIndex) {
        if (term.length () > 0) {
            byte[] bytes = null;
            try {
                bytes = term.getBytes ("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            int length = bytes.length;
            int i = 0;
            int crc = ~((int)seed);
            while (i < length) {
                int value = bytes [i] & 0xff;
                crc = (crc >>> 8) ^ CRC_TABLE [(crc ^ value)  & 0xFF];
                i++;
            }
            // One more table step as if a zero byte followed, then the complement; the int result
            // is sign-extended to long, so the value can be negative.
            return  ~((CRC_TABLE[(crc ^ 0) & 0xFF]) ^ (crc >>> 8));
        } 
        return 0;
    }
    
    /**
     * Base64 with the alphabet above, using the low 8 bits of each char: chars are taken three at
     * a time and each group yields four 6-bit indices. Once the input runs out, the last group is
     * filled with zeros, i counts those fillers and that many trailing indices become '='. "Ma"
     * gives 'M', 'a', 0, so indices 19, 22, 4 and the result "TWE="; empty input gives an empty
     * string, and the second loop condition only keeps a partly filled group going.
     */
    String base64Encode (final String input) {
        int inputLength = input.length ();
        int length = 3; 
        int[] inputChars = new int [length];
        int indexBase64= 0;
        int total = 4;
        int[] outputChars = new int [total];
        int k = 0;
        int i = 0;
        String output = new String();
        int countIndexFilled = 0;
        while (indexBase64 < inputLength || countIndexFilled != 0) {
            if (indexBase64 < inputLength) {
                inputChars [countIndexFilled] =  (char) input.charAt (indexBase64);
                countIndexFilled++;
            } else {
                inputChars [countIndexFilled] = 0x0;
                i++;
                countIndexFilled++;
            }
            if (countIndexFilled == length) {
                outputChars [0] = 
                    (char) ((inputChars [0] & 0xFC) >> 2);
                outputChars [1] = 
                    (char) (((inputChars [0] & 0x3) << 4) 
                            + ((inputChars [1] & 0xF0) 
                               >> 4));
                outputChars [2] = 
                    (char) (((inputChars [1] & 0xF) << 2) 
                            + ((inputChars [2] & 0xC0)
                               >> 6));
                outputChars [3] = 
                    (char) (inputChars [2] & 0x3F);
                for (k = 0; k < total - i ; k++) {
                    output += BASE64_ALPHABET.charAt (outputChars [k]);
                }
                for (k = 0; k < i; k++) {
                    output += '=';
                }
                countIndexFilled = 0;
            }
            indexBase64++;
        }
        return output;
    }       

    /**
     * currentIndex is both the ci parameter and the checksum seed, so the same term at another
     * index yields a different lv value. theDeviceId and currentIndex must not be null, since the
     * first is copied with new String and the second is unboxed.
     */
    String buildRequestUrl (final String term, final String fromLanguage, final String toLanguage, final String lastToLanguage, Integer currentIndex, String theDeviceId) {
        final String deviceId = new String (theDeviceId);

        DebugLog.debug ("Lexigo", "Device ID:" + deviceId);

        // Calculate CRC from the search term
        DebugLog.debug ("Lexigo", "Term for CRC: " + term);

        final long WORD_HASH_CODE = crc32 (currentIndex.intValue(), term, term.length());

        DebugLog.debug ("Lexigo", "Search Term CRC: " + WORD_HASH_CODE);

        String escapedSearchTerm = null; 
        try {
            // The term's bytes in the platform default charset are read back as UTF-8, so it
            // passes through unchanged only when those two charsets agree; URLEncoder then escapes
            // it, turning spaces into '+'.
            escapedSearchTerm = new String (term.getBytes (), "UTF-8");
            DebugLog.debug ("Lexigo", "escaped search term UTF-8: " + escapedSearchTerm);
            escapedSearchTerm = URLEncoder.encode (escapedSearchTerm, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        DebugLog.debug ("Lexigo", "escaped search term URLEncode: " + escapedSearchTerm);
        DebugLog.debug ("Lexigo", "Target Language Code: " + toLanguage);

        // Request to encode to base64

        String requestToEncodeToBase64 = "Line="+ escapedSearchTerm + "&"
                + "ci=" + currentIndex + "&"
                + "uil=" + fromLanguage + "&"
                + "tlngs=" + toLanguage + "&"
                + "tid=" + TRACKING_ID + "&"
                + "uid=" + deviceId + "&"
                + "mxr=0" + "&"
                + "tpl=0" + "&"
                + "lv=" + WORD_HASH_CODE;
        // Only null leaves out uris; an empty string still appends "&uris=" with no value.
        if (lastToLanguage != null)
            requestToEncodeToBase64 = requestToEncodeToBase64 
            + "&uris=" + lastToLanguage;
        DebugLog.debug ("Lexigo", "Request to encode: " + requestToEncodeToBase64);

        // The inner parameters reach the server as one base64 value, the query parameter below.
        String requestToEncodeAfterBase64Encoding = base64Encode (requestToEncodeToBase64);
        DebugLog.debug ("Lexigo", "Base64 encoded request: " + requestToEncodeAfterBase64Encoding);

        // "Query" request, after base64 encoding
        String queryRequest = "rt=" + "inside" + "&" 
                + "query=" + requestToEncodeAfterBase64Encoding;
        DebugLog.debug ("Lexigo", "Final request: " + queryRequest);

        return BASE_URL + queryRequest;
    }

    /**
     * Only sets the flag: a request in flight still runs to the end, and SearchTask.onSearchDone
     * then drops its result.
     */
    public void cancel () {
        cancelled = true;
    }
    
    /**
     * The argument order differs: toLanguage comes before fromLanguage here, while SearchThread
     * takes fromLanguage, currentIndex, toLanguage. Returns at once; the page arrives later
     * through onResult unless cancelled is set when it comes back.
     */
    public void startSearch (Context context, final String term, final String toLanguage, final String fromLanguage, final int currentIndex, final String deviceId) {
        SearchThread thread = new SearchThread (this, context, term, fromLanguage, currentIndex, toLanguage, deviceId);
        thread.start ();
    }

    /**
     * Does nothing here. SearchTask calls it on the UI thread with the page, which may be null,
     * and the last URL tried, so overriding it is how a caller receives the result.
     */
    public void onResult (String html, String requestUrl) {
    }
    
    /**
     * Sends the URL as a POST with no body, since every parameter sits in the query string, and
     * reads the response with the default charset. readLine drops line breaks, so the lines are
     * joined with no separator; a protocol or I/O error gives null.
     */
    public String fetchResponse (String url) {
        // Here we use HTTP POST method to send request to server
        String response = null;
        
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        try {
            // Execute HTTP Post Request
            HttpResponse serverResponse = httpclient.execute(httppost);
            InputStream inputStream =  serverResponse.getEntity().getContent();
            
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String bufferedStrChunk = null;
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                stringBuilder.append(bufferedStrChunk);
            }
        
            response = stringBuilder.toString();
            bufferedReader.close();
            
        } catch (ClientProtocolException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike, so each call's client is shut down and the next
            // call creates a new one.
            httpclient.getConnectionManager().shutdown();
        }
        return response;
    }
    
    /**
     * True only when the page has both a definition block and a term block. The definition block
     * is cut from the "<div " before the first class="definition" to just past the "</div" after
     * it, with a start index above 0. The term block is the text between the '>' after "<div
     * class="term" and the next "</div". The cut strings are only checked for presence, and a null
     * page gives false.
     */
    boolean hasDefinition (final String theRequestUrl, final String result) {
        if (result == null)
            return false;
        
        int theStart = 0;
        int startIndex = result.indexOf ("class=\"definition", theStart);
        String definitionHtml = null;
        
        int divStartIndex = result.lastIndexOf ("<div ", startIndex);
        // End just past the closing "</div>" tag
        int divEndIndex = result.indexOf (
                "</div", startIndex) + 6;
        if (divStartIndex > 0 && divEndIndex > 0)
            definitionHtml = result.substring (
            divStartIndex, divEndIndex);

        startIndex = result.indexOf (
        "<div class=\"term");
        int textStartIndex = result.indexOf (">", startIndex) + 1;
        int textEndIndex = result.indexOf ("</div", startIndex);
        String descriptionHtml = null;
        if (startIndex >= 0 && textStartIndex > 0 && textEndIndex > 0)
            descriptionHtml = result.substring (
                    textStartIndex, textEndIndex);

        if (descriptionHtml != null && definitionHtml != null)
            return true;
        return false;
    }
}
