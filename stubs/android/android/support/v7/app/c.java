// Stand-in for the support library's AppCompatActivity under its shrunk name; a plain FragmentActivity here.
package android.support.v7.app;

public class c extends android.support.v4.a.j {
}
