// Stand-in for the download library's error, handed to l1.d_2.a when a download fails or is cancelled.
package j1;

public class a_2 {
}
