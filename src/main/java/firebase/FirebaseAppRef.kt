package firebase

typealias FirebaseAppRef = CoreApp
