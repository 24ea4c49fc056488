// Stand-in for the platform's GridCardPlugin: the base of workbench card plug-ins; the host refreshes a card with its configuration.
package kd.bos.portal.pluginnew;

import java.util.Map;

import kd.bos.form.plugin.AbstractFormPlugin;

public class GridCardPlugin extends AbstractFormPlugin {
	protected void refreshCard(Map<String, String> allConfigMap) {
	}
}
