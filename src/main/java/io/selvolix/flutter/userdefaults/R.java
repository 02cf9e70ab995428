package io.selvolix.flutter.userdefaults;

public final class R {
    private R() {}
}
