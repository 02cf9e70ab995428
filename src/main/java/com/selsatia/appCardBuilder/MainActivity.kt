/*
 * Starts the Flutter host activity, initializing Firebase and then registering the generated
 * Flutter plugins when it is created.
 */
package com.selsatia.appCardBuilder

import android.os.Bundle
import com.google.firebase.FirebaseApp
import io.flutter.app.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    FirebaseApp.initializeApp(this)
    GeneratedPluginRegistrant.registerWith(this)
  }
}
