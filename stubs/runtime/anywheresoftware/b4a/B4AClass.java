// Stand-in for the B4A runtime's B4AClass: the base of a class module, holding the BA of the instance.
package anywheresoftware.b4a;

public interface B4AClass {
	BA getActivityBA();

	abstract class ImplB4AClass implements B4AClass {
		protected BA ba;

		public BA getActivityBA() {
			return ba;
		}
	}
}
