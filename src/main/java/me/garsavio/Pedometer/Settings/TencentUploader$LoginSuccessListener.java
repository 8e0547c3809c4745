/*
 * Declares a single no-argument callback for reporting a successful login.
 */
package me.garsavio.Pedometer.settings;

public interface TencentUploader$LoginSuccessListener {
	void loginSuccess();
}
