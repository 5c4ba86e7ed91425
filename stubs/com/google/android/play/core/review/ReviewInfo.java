/*
 * Stand-in for the store's in-app review library (Play Core 1.x), which no registry here serves:
 * the review service is not rebuilt. ReviewInfo is the token a review flow is launched with.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
