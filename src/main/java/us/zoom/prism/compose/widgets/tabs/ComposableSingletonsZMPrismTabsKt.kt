/*
 * Three composable lambdas each render one tab-strip variant inside a Column painted with the
 * Prism theme background. Each keeps the selected index in remembered state starting at 0. Each
 * builds labels "Tab 1" through "Tab N" and passes both to a tab composable. Its onItemSelect
 * callback writes the chosen index back, so the next recomposition receives the new selection. The
 * lambdas differ only in the tab composable and in N: 3, 5 and 6.
 */
package us.zoom.prism.compose.widgets.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import us.zoom.proguard.PrismThemeProvider

object ComposableSingletonsZMPrismTabsKt {
    /**
     * Three labels with ZMPrismTabs; remember keeps selectedItem across recompositions of this
     * lambda.
     */
    val tabsPreview1: @Composable () -> Unit = {
        var selectedItem by remember { mutableStateOf(0) }
        val tabNames = mutableListOf<String>()
        for (i in 1..3) {
            // The range 1..3 is inclusive, giving "Tab 1", "Tab 2" and "Tab 3".
            tabNames.add("Tab $i")
        }

        Column(
            modifier = Modifier.background(color = PrismThemeProvider.colors.background),
            verticalArrangement = Arrangement.Top
        ) {
            // At first index 0 is selected; an onItemSelect call with 2 sets selectedItem to 2.
            ZMPrismTabs(
                modifier = Modifier.fillMaxWidth(),
                size = TabSize.Default,
                selectedItem = selectedItem,
                tabLabels = tabNames,
                onItemSelect = {
                    selectedItem = it
                }
            )
        }
    }

    /**
     * Five labels with ZMPrismSecondaryTabs, using the same state and label loop as the first
     * lambda.
     */
    val tabsPreview2: @Composable () -> Unit = {
        var selectedItem by remember { mutableStateOf(0) }
        val tabNames = mutableListOf<String>()
        for (i in 1..5) {
            tabNames.add("Tab $i")
        }

        Column(
            modifier = Modifier.background(color = PrismThemeProvider.colors.background),
            verticalArrangement = Arrangement.Top
        ) {
            ZMPrismSecondaryTabs(
                modifier = Modifier.fillMaxWidth(),
                size = TabSize.Default,
                selectedItem = selectedItem,
                tabLabels = tabNames,
                onItemSelect = {
                    selectedItem = it
                }
            )
        }
    }

    /**
     * Six labels with ZMPrismAlignedTabs, the only variant that also passes an alignment.
     */
    val tabsPreview3: @Composable () -> Unit = {
        var selectedItem by remember { mutableStateOf(0) }
        val tabNames = mutableListOf<String>()
        for (i in 1..6) {
            tabNames.add("Tab $i")
        }

        Column(
            modifier = Modifier.background(color = PrismThemeProvider.colors.background),
            verticalArrangement = Arrangement.Top
        ) {
            ZMPrismAlignedTabs(
                modifier = Modifier.fillMaxWidth(),
                alignment = Alignment.Center,
                size = TabSize.Default,
                selectedItem = selectedItem,
                tabLabels = tabNames,
                onItemSelect = {
                    selectedItem = it
                }
            )
        }
    }
}
