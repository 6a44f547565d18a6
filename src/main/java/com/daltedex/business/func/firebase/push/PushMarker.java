/*
 * Declares an empty interface that types can implement as a tag.
 */
package com.daltedex.business.func.firebase.push;

public interface PushMarker {
}
