/*
 * Request model with no fields, so an instance serializes to an empty JSON object.
 */
package com.dortavo.dortavo.app.network.server_models;

public class AuthInputSM {
}
