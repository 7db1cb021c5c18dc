// Stand-in for Firebase Auth's AuthResult: only the result type of the sign-in task.
package com.google.firebase.auth;

/**
 * Unlike Firebase's AuthResult, this has no getUser or other getters.
 */
public interface AuthResult {
}
