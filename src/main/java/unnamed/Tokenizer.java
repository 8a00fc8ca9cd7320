/*
 * Splits a string into tokens separated by any character of a delimiter set, whitespace by
 * default. hasMoreTokens skips delimiters and caches where the next token starts in nextStart.
 * nextToken reuses that cached start instead of skipping again, then scans to the next delimiter
 * and returns the substring. maxDelimiter lets both scans accept any character above the largest
 * delimiter without searching the delimiter string.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class Tokenizer {
    private int length;
    private String input;
    private int position;
    private boolean returnDelims;
    private String delimiters;
    private int nextStart;
    private char maxDelimiter;
    private boolean tokenReady;

    public Tokenizer(final String str) {
        this.position = 0;
        this.nextStart = -1;
        this.tokenReady = false;
        this.input = str;
        this.length = str.length();
        this.delimiters = " \t\n\r\f";
        this.returnDelims = false;
        this.computeMaxDelimiter();
    }

    private Tokenizer(final String input, final String delims, final boolean returnDelims) {
        this.position = 0;
        this.nextStart = -1;
        this.tokenReady = false;
        this.input = input;
        this.length = input.length();
        this.delimiters = delims;
        this.returnDelims = false;
        this.computeMaxDelimiter();
    }

    public final boolean hasMoreTokens() {
        this.nextStart = this.skipDelimiters(this.position);
        return this.nextStart < this.length;
    }

    public final String nextToken() {
        // E.g. for "ab  cd" the first call starts at 0 and scans to 2, giving "ab"; the second
        // skips from 2 to 4 and scans to 6, giving "cd".
        this.position = ((this.nextStart >= 0) ? this.nextStart : this.skipDelimiters(this.position));
        this.tokenReady = false;
        // Clearing the cache makes the next call skip delimiters again from the new position.
        this.nextStart = -1;
        if (this.position >= this.length) {
            // Reached when only delimiters remain, e.g. "  " skips to 2, equal to length.
            throw new NoSuchElementException();
        }
        final int tokenStart = this.position;
        this.position = this.scanToken(this.position);
        return this.input.substring(tokenStart, this.position);
    }

    private int scanToken(int start) {
        int i = start;
        while (i < this.length) {
            final char scannedChar = this.input.charAt(i);
            if (scannedChar > this.maxDelimiter || this.delimiters.indexOf(scannedChar) < 0) {
                ++i;
            } else {
                break;
            }
        }
        // When delimiters are returned as tokens, a delimiter at the start becomes a one-character
        // token instead of an empty one.
        if (this.returnDelims && start == i && (this.input.charAt(i) <= this.maxDelimiter) && this.delimiters.indexOf(this.input.charAt(i)) >= 0) {
            ++i;
        }
        return i;
    }

    private void computeMaxDelimiter() {
        if (this.delimiters == null) {
            this.maxDelimiter = '\0';
            return;
        }
        // For the default set the largest character is the space.
        char maxDelimiter = '\0';
        for (int i = 0; i < this.delimiters.length(); ++i) {
            final char delimiterChar = this.delimiters.charAt(i);
            if (maxDelimiter < delimiterChar) {
                maxDelimiter = delimiterChar;
            }
        }
        this.maxDelimiter = maxDelimiter;
    }

    private int skipDelimiters(int i) {
        if (this.delimiters == null) {
            throw new NullPointerException();
        }
        // When delimiters are returned as tokens nothing is skipped.
        while (!this.returnDelims && i < this.length) {
            final char scannedChar = this.input.charAt(i);
            if (scannedChar > this.maxDelimiter || this.delimiters.indexOf(scannedChar) < 0) {
                break;
            }
            ++i;
        }
        return i;
    }
}
