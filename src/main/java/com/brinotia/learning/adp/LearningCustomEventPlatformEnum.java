/*
 * Three custom event platform slots, in declaration order.
 */
package com.brinotia.learning.adp;

public enum LearningCustomEventPlatformEnum {
	LearningCustomEventPlatform_1,
	LearningCustomEventPlatform_2,
	LearningCustomEventPlatform_3
}
