// Stand-in for the Meizu push SDK, which is not served and whose servers can't be had: a small
// working replacement in the process.
package com.meizu.cloud.pushsdk.platform.message;

/**
 * Empty here; the SDK class carries a status code.
 */
public class SubAliasStatus {
}
