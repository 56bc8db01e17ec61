// Part of the backend stand-in (stubs/server): registers every area's endpoints.
package stubserver;

final class Api {
    private Api() {
    }

    static void registerAll(StubServer s) {
        StartApi.register(s);
        ContentApi.register(s);
        MemberApi.register(s);
    }
}
