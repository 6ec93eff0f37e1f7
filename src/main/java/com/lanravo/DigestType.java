package com.lanravo;

/**
* Enum for the various types of digest.
*/
public enum DigestType {
  /**
   * Message Digest algorithm type
   */
    MD5,
    /**
     * Message Digest algorithm type
     */
    SHA1;
}
