/*
 * Declares an empty class with no fields or methods.
 */
package com.sh.find.the.difference.compare.pictures;

public class MobileCoreInterstitial 
{
}
