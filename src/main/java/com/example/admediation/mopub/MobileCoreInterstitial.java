/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.example.admediation.mopub;

public class MobileCoreInterstitial {
}
