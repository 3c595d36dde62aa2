package com.smartadserver.android.library.a;

/**
 * Holds only the a_2 passed in. run makes two calls through it, in fixed order.
 */
final class b implements Runnable {
	final a_2 a;

	b(a_2 controller) {
		this.a = controller;
	}

	@Override
	public final void run() {
		a.d.i.a(a.a, com.smartadserver.android.library.a.a.a_2.b_3);
		a.d.i.a(a.b_3, com.smartadserver.android.library.a.a.f.a);
	}
}
