/*
 * Drives a Button's CLICK action and control initialization against an IForm built as a dynamic
 * proxy. The proxy appends a text for each form method the control calls to calls, and routes
 * reset-updated listener registration into formEvents. Each test builds controls from name and
 * value pairs and compares the returned Directive with the recorded calls. The last test fires the
 * reset event through formEvents to see the control unsubscribe itself.
 */
package ru.fentetec.platform.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.Button;
import ru.fentetec.platform.web.ui.fs.runtime.controls.Text;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IForm;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.EventsSupport;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IResetUpdatedEventListener;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.ResetUpdatedEvent;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;

/**
 * A button's CLICK action run against a form that records what the action asks of it.
 */
public class ControlActionsTest {

	/**
	 * JUnit makes a new instance per test, so each test starts with an empty list; every form
	 * proxy of a test appends to this same list.
	 */
	private final List<String> calls = new ArrayList<>();
	/**
	 * Holds the listeners the controls add through the proxy, so a test can fire the event and
	 * inspect the subscriptions directly.
	 */
	private final EventsSupport formEvents = new EventsSupport();

	private IForm form() {
		formEvents.registerEvent(IResetUpdatedEventListener.class);
		return (IForm) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IForm.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "addResetUpdatedEventListener":
						formEvents.addListener(IResetUpdatedEventListener.class, (IResetUpdatedEventListener) args[0]);
						return null;
					case "removeResetUpdatedEventListener":
						formEvents.removeListener(IResetUpdatedEventListener.class, (IResetUpdatedEventListener) args[0]);
						return null;
					case "openForm":
						// Only the presence of the second argument is recorded: a button whose
						// VERB is CLOSE passes null and is recorded as false, while one that keeps
						// its AFTER_CALL action is recorded as true.
						calls.add("openForm " + args[0] + " " + (args[1] != null));
						return null;
					case "validate":
						calls.add("validate " + args[0]);
						return null;
					default:
						// Every other form method, such as close or notifyAfterAction, is recorded
						// by its bare name and answers null.
						calls.add(method.getName());
						return null;
					}
				});
	}

	private static IControlParametersChecker checker() {
		// The checker answers null to every call, so it adds no conditions of its own.
		return (IControlParametersChecker) Proxy.newProxyInstance(ControlActionsTest.class.getClassLoader(),
				new Class<?>[] {IControlParametersChecker.class}, (proxy, method, args) -> null);
	}

	/**
	 * The pairs alternate name and value, so their count must be even; an odd count makes pairs[i
	 * + 1] throw.
	 */
	private static IMetaFormControlParametersHolder parameters(String... pairs) {
		final Map<String, String> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return new IMetaFormControlParametersHolder() {
			public String getParameterValue(String shortName) {
				// An absent name answers an empty string rather than null: with only CLICK.VERB
				// set, a lookup of CLICK.CALL returns "".
				return map.containsKey(shortName) ? map.get(shortName) : "";
			}

			public String getDescription() {
				return "button";
			}
		};
	}

	private Button button(boolean needAllDataFirstTime, String... pairs) throws UIException {
		Button button = new Button();
		// The button is control 1 on a new form proxy, which shares calls and formEvents with
		// every other proxy of the test.
		button.initialize(1, form(), parameters(pairs), checker(), needAllDataFirstTime);
		return button;
	}

	@Test
	public void closeVerbClosesTheFormBeforeTheCalledFormOpens() throws Exception {
		// CLOSE combined with a CALL must switch to the called form, with the close recorded
		// before openForm.
		Directive directive = button(false, "CLICK.VERB", "CLOSE", "CLICK.CALL", "NEXT_FORM").action("CLICK");

		assertEquals(Directive.SWITCH, directive);
		// Closed first; the called form gets no after-call caller and nothing is notified.
		assertEquals(List.of("close", "openForm NEXT_FORM false"), calls);
	}

	@Test
	public void withoutVerbTheFormIsValidatedAndNotified() throws Exception {
		assertEquals(Directive.UPDATE, button(false, "CLICK.VALIDATE", "CHECK").action("CLICK"));
		assertEquals(List.of("validate CHECK", "notifyAfterAction"), calls);

		calls.clear();
		// A VERB of NONE leaves the form open, so only openForm and the notification are recorded.
		assertEquals(Directive.SWITCH, button(false, "CLICK.VERB", "NONE", "CLICK.CALL", "NEXT_FORM").action("CLICK"));
		// The button keeps its AFTER_CALL action, so it is handed to the called form.
		assertEquals(List.of("openForm NEXT_FORM true", "notifyAfterAction"), calls);
	}

	@Test
	public void undefinedActionsUnknownVerbsAndMissingRequiredParametersAreRefused() throws Exception {
		try {
			// A button with no parameters at all has nothing to do on CLICK and must throw.
			button(false).action("CLICK");
			fail("a CLICK without VALIDATE, VERB or CALL is not handleable");
		} catch (UIException expected) {
		}
		try {
			button(false, "CLICK.VERB", "JUMP").action("CLICK");
			fail("unknown verb");
		} catch (UIException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("JUMP"));
		}
		try {
			// The refusal comes from initialize itself, before any action is asked of the control.
			new Text().initialize(2, form(), parameters(), checker(), false);
			fail("a text field needs its VALUE");
		} catch (UIException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("VALUE"));
		}
		// None of the refused cases may have reached the form, so nothing was recorded.
		assertTrue(calls.isEmpty());
	}

	@Test
	public void firstFormResetDropsTheSubscriptionOfAControlThatNeededAllData() throws Exception {
		// With needAllDataFirstTime set, initialize subscribes the button to reset-updated events
		// through the proxy.
		button(true, "CAPTION", "OK");
		assertTrue(formEvents.hasListeners(IResetUpdatedEventListener.class));

		// The control removes itself from the form while the event is fired.
		formEvents.fireEvent(ResetUpdatedEvent.getInstance());
		// A single firing of the event must leave no listener, because the button unsubscribes
		// during that firing.
		assertTrue(!formEvents.hasListeners(IResetUpdatedEventListener.class));
	}
}
