/*
 * Carries one Android package name, mapped by Gson to the JSON key "androidPackageName".
 */
package net.valdenor.flutterinstallappplugin

import com.google.gson.annotations.SerializedName

data class AppConfig(
  @SerializedName("androidPackageName") var androidPackageName: String
)
