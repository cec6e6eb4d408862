// Stand-in for the download library's result listener: a(error) on failure or cancel, b() on success.
package l1;

public interface d_2 {
    void a(j1.a_2 error);

    void b();
}
