package com.belrozo.videobox.billing

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.BorderKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.res.PrimitiveResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutKt
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import kotlin.jvm.internal.Lambda
import us.zoom.proguard.ColumnMeasurePolicyHelper
import us.zoom.proguard.ComposeNodeHelper
import us.zoom.proguard.DensityLocalHelper
import us.zoom.proguard.MaterializerHelper
import us.zoom.proguard.SpacerHelper
import us.zoom.proguard.SubscriptionUiState
import us.zoom.videomeetings.R

/**
 * Content lambda for a ConstraintLayout: it lays out the title column, the annual and monthly plan
 * boxes and the subscribe button in `scope`. It takes the Composer and the change flags `n`, which
 * is why it has arity 2.
 */
class SelectPlansConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onHelpersChanged: () -> Unit,
    private val onUiStateChanged: State<SubscriptionUiState>,
    private val onAnnualClicked: () -> Unit,
    private val onMonthlyClicked: () -> Unit,
    private val onSubscribeClicked: () -> Unit,
    private val dirty: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    @Composable
    override operator fun invoke(composer: Composer, n: Int) {
        // Parsed as ((n and 0xB) xor 0x2) == 0. For example, n = 2 gives 2 xor 2 = 0, so the whole
        // body is skipped when the composer allows it. n = 3 gives 1, so the body runs.
        if (n and 0xB xor 0x2 == 0 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Read before reset() so the check at the end can tell whether any helper changed during
        // this pass.
        val helpersHashCode: Int = scope.helpersHashCode
        // Clears the constraints from the previous pass so the refs and constrainAs calls below
        // start fresh.
        scope.reset()
        val constraintLayoutScope: ConstraintLayoutScope = scope
        // The four refs are destructured in a fixed order: title, annual, monthly, subscribe.
        // Every constraint lambda below depends on that order.
        val constrainedLayoutReferences = constraintLayoutScope.createRefs()
        val titleRef: ConstrainedLayoutReference = constrainedLayoutReferences.component1()
        val annualRef: ConstrainedLayoutReference = constrainedLayoutReferences.component2()
        val monthlyRef: ConstrainedLayoutReference = constrainedLayoutReferences.component3()
        val subscribeRef: ConstrainedLayoutReference = constrainedLayoutReferences.component4()
        // dimensionResource gives raw dp floats. They are boxed into Dp further down so that
        // composer.changed compares Dp values.
        val marginSmall: Float = PrimitiveResources_androidKt.dimensionResource(R.dimen.zm_margin_small, composer, 0)
        val marginNormal: Float = PrimitiveResources_androidKt.dimensionResource(R.dimen.zm_margin_normal, composer, 0)
        val margin32: Float = PrimitiveResources_androidKt.dimensionResource(R.dimen.zm_margin_32dp, composer, 0)
        val itemHeight: Float = PrimitiveResources_androidKt.dimensionResource(R.dimen.zm_item_height_normal, composer, 0)
        // Both plan boxes and the title share this one formatted discount, read from the current
        // value of the state.
        val format: String =
            PercentFormatter.format(onUiStateChanged.value.discountNumerator, onUiStateChanged.value.discountDenominator)
        // The "%" sign is appended after the localized string is resolved, so the resource itself
        // does not carry it.
        val discountText: String = StringResources_androidKt.stringResource(
            R.string.zm_subscription_btn_pro_discount_287238, arrayOf<Any>(format), composer, 64
        ) + "%"
        val isAnnual: Boolean = onUiStateChanged.value.isAnnual
        val annualText: String = StringResources_androidKt.stringResource(R.string.zm_subscription_annual_501873, composer, 0)
        val monthlyText: String = StringResources_androidKt.stringResource(R.string.zm_subscription_monthly_501873, composer, 0)
        val companion: Modifier.Companion = Modifier.Companion

        // Title column, placed above the annual plan box
        val titleMarginDp: Dp = Dp.box_impl(marginNormal)
        // Remember block: the title's constraint lambda is rebuilt only when annualRef or the
        // margin changes. Otherwise the same instance is handed to constrainAs on every pass.
        composer.startReplaceableGroup(511388516)
        // Uses `or` rather than `||` so changed() runs for every key on every pass.
        // Short-circuiting would skip slots and misalign the remembered values.
        val titleChanged: Boolean = composer.changed(annualRef) or composer.changed(titleMarginDp)
        var rememberedValue: Any? = composer.rememberedValue()
        if (titleChanged || rememberedValue == Composer.Empty) {
            rememberedValue = SelectPlansAnnualConstraint(annualRef, marginNormal)
            composer.updateRememberedValue(rememberedValue)
        }
        composer.endReplaceableGroup()
        val titleModifier: Modifier =
            constraintLayoutScope.constrainAs(companion, titleRef, rememberedValue as ConstrainScope.() -> Unit)
        val center: Arrangement.HorizontalOrVertical = Arrangement.Center
        val alignment: Alignment.Companion = Alignment.Companion
        val centerHorizontally: Alignment.Horizontal = alignment.CenterHorizontally
        composer.startReplaceableGroup(-483455358)
        // The title content is centred both ways inside its column.
        val titlePolicy: MeasurePolicy = ColumnKt.columnMeasurePolicy(center, centerHorizontally, composer, 54)
        val density: Density = DensityLocalHelper.consumeDensity(composer, -1323940314) as Density
        val layoutDirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection())
        val viewConfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration())
        val nodeCompanion: ComposeUiNode.Companion = ComposeUiNode.Companion
        val constructor = nodeCompanion.Constructor
        val materializer = LayoutKt.materializerOf(titleModifier)
        if (composer.applier !is Applier<*>) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        // On first composition a new layout node is created. On later passes the existing node is
        // reused and only updated.
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        composer.disableReusing()
        // Pushes measure policy, density and layout direction onto the node. The updater writes
        // only values that differ from the previous pass.
        val titleNodeComposer: Composer = Updater.constructor_impl(composer)
        Updater.set_impl_2(titleNodeComposer, titlePolicy, nodeCompanion.SetMeasurePolicy)
        Updater.set_impl_2(titleNodeComposer, density, nodeCompanion.SetDensity)
        Updater.set_impl_2(titleNodeComposer, layoutDirection, nodeCompanion.SetLayoutDirection)
        MaterializerHelper.materialize(
            0,
            materializer,
            ComposeNodeHelper.updateViewConfiguration(nodeCompanion, titleNodeComposer, viewConfiguration, composer, composer),
            composer,
            2058660585
        )
        val title: String = StringResources_androidKt.stringResource(
            R.string.zm_subscription_period_title_738041, arrayOf<Any>(format), composer, 64
        )
        val theme: MaterialTheme = MaterialTheme
        val themeStable: Int = MaterialTheme.`$stable`
        val titleMedium: TextStyle = theme.getTypography(composer, themeStable).titleMedium
        // The title is kept to a single unwrapped line, and text that does not fit is ellipsized.
        TextKt.Text__4IGK_g_2(
            title, null, 0L, 0L, null, null, null, 0L, null, null, 0L,
            TextOverflow.Companion.getEllipsis_gIe3tQ8(), false, 1, 0, null, titleMedium, composer, 0, 3120, 55294
        )
        SpacerHelper.spacer(composer)

        // Annual plan box: outlined when selected, clickable otherwise
        val annualModifier: Modifier
        // Only the selected plan gets the 1dp primaryContainer border. Only the unselected plan is
        // clickable, so tapping the plan already chosen does nothing.
        if (isAnnual) {
            val annualMarginDp: Dp = Dp.box_impl(marginNormal)
            composer.startReplaceableGroup(1618982084)
            // The selected annual box is constrained against both titleRef and monthlyRef. The
            // unselected one uses monthlyRef only, so each branch remembers its own lambda under
            // its own group key.
            val refsChanged: Boolean = composer.changed(titleRef) or composer.changed(monthlyRef)
            val annualChanged: Boolean = composer.changed(annualMarginDp) or refsChanged
            var annualConstraint: Any? = composer.rememberedValue()
            if (annualChanged || annualConstraint == Composer.Empty) {
                annualConstraint = SelectPlansSelectedConstraint(titleRef, monthlyRef, marginNormal)
                composer.updateRememberedValue(annualConstraint)
            }
            composer.endReplaceableGroup()
            // Background is applied before the border so the outline is drawn over the surfaceTint
            // fill. Both use the same marginSmall corner radius so their edges line up.
            annualModifier = BorderKt.border_xT4_qwU(
                BackgroundKt.background_bw27NRU(
                    constraintLayoutScope.constrainAs(companion, annualRef, annualConstraint as ConstrainScope.() -> Unit),
                    theme.getColorScheme(composer, themeStable).getSurfaceTint_0d7_KjU(),
                    RoundedCornerShapeKt.RoundedCornerShape_0680j_4(marginSmall)
                ),
                Dp.constructor_impl(1.0f),
                theme.getColorScheme(composer, themeStable).getPrimaryContainer_0d7_KjU(),
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(marginSmall)
            )
        } else {
            val annualMarginDp: Dp = Dp.box_impl(marginNormal)
            composer.startReplaceableGroup(511388516)
            val monthlyRefChanged: Boolean = composer.changed(monthlyRef)
            val annualChanged: Boolean = composer.changed(annualMarginDp) or monthlyRefChanged
            var annualConstraint: Any? = composer.rememberedValue()
            if (annualChanged || annualConstraint == Composer.Empty) {
                annualConstraint = SelectPlansUnselectedAnnualConstraint(monthlyRef, marginNormal)
                composer.updateRememberedValue(annualConstraint)
            }
            composer.endReplaceableGroup()
            // onAnnualClicked is wired only in this branch, so it can fire only while monthly is
            // selected.
            annualModifier = ClickableKt.`clickable_XHw0xAI$default`(
                BackgroundKt.background_bw27NRU(
                    constraintLayoutScope.constrainAs(companion, annualRef, annualConstraint as ConstrainScope.() -> Unit),
                    theme.getColorScheme(composer, themeStable).getSurfaceTint_0d7_KjU(),
                    RoundedCornerShapeKt.RoundedCornerShape_0680j_4(marginSmall)
                ),
                false, null, null, onAnnualClicked, 7, null
            )
        }
        // Column that hosts the annual box. Its modifier carries the ref constraints, background
        // and border or click handling chosen above.
        composer.startReplaceableGroup(-483455358)
        val annualColumnPolicy: MeasurePolicy =
            ColumnMeasurePolicyHelper.columnMeasurePolicy(alignment, Arrangement.Top, composer, 0, -1323940314)
        val annualDensity = composer.consume(CompositionLocalsKt.getLocalDensity())
        val annualLayoutDirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection())
        val annualViewConfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration())
        val annualConstructor = nodeCompanion.Constructor
        val annualMaterializer = LayoutKt.materializerOf(annualModifier)
        if (composer.applier !is Applier<*>) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(annualConstructor)
        } else {
            composer.useNode()
        }
        composer.disableReusing()
        val annualNodeComposer: Composer = Updater.constructor_impl(composer)
        Updater.set_impl_2(annualNodeComposer, annualColumnPolicy, nodeCompanion.SetMeasurePolicy)
        Updater.set_impl_2(annualNodeComposer, annualDensity, nodeCompanion.SetDensity)
        Updater.set_impl_2(annualNodeComposer, annualLayoutDirection, nodeCompanion.SetLayoutDirection)
        MaterializerHelper.materialize(
            0,
            annualMaterializer,
            ComposeNodeHelper.updateViewConfiguration(nodeCompanion, annualNodeComposer, annualViewConfiguration, composer, composer),
            composer,
            2058660585
        )
        // The inner layout fills the box width at a fixed height taken from the 64dp dimension.
        val annualLayoutModifier: Modifier = SizeKt.height_3ABfNKs(
            SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null),
            PrimitiveResources_androidKt.dimensionResource(R.dimen.zm_margin_64dp, composer, 0)
        )
        // Nested ConstraintLayout for the annual box. The measurer, scope and Boolean state are
        // remembered without keys, so they are created once and survive every recomposition at
        // this position.
        composer.startReplaceableGroup(-270267587)
        composer.startReplaceableGroup(-3687241)
        var rememberedMeasurer: Any? = composer.rememberedValue()
        val empty: Composer.Companion = Composer.Companion
        if (rememberedMeasurer == empty.Empty) {
            rememberedMeasurer = Measurer()
            composer.updateRememberedValue(rememberedMeasurer)
        }
        composer.endReplaceableGroup()
        val measurer: Measurer = rememberedMeasurer as Measurer
        composer.startReplaceableGroup(-3687241)
        var rememberedScope: Any? = composer.rememberedValue()
        if (rememberedScope == empty.Empty) {
            rememberedScope = ConstraintLayoutScope()
            composer.updateRememberedValue(rememberedScope)
        }
        composer.endReplaceableGroup()
        val annualScope: ConstraintLayoutScope = rememberedScope as ConstraintLayoutScope
        composer.startReplaceableGroup(-3687241)
        var rememberedState: Any? = composer.rememberedValue()
        if (rememberedState == empty.Empty) {
            rememberedState = SnapshotStateKt.`mutableStateOf$default`(false, null, 2, null)
            composer.updateRememberedValue(rememberedState)
        }
        composer.endReplaceableGroup()
        // Returns the measure policy plus a callback. The nested content calls that callback when
        // its own helpers change, which triggers a re-measure of this box.
        val pair = ConstraintLayoutKt.rememberConstraintLayoutMeasurePolicy(
            257, annualScope, rememberedState as MutableState<Boolean>, measurer, composer, 4544
        )
        val annualPolicy: MeasurePolicy = pair.component1()
        val annualHelpersChanged: () -> Unit = pair.component2()
        // The semantics block receives this box's measurer. The content lambda gets everything it
        // renders (selection flag, margins, label, discount) as captured values.
        LayoutKt.MultiMeasureLayout(
            SemanticsModifierKt.`semantics$default`(annualLayoutModifier, false, SelectPlansAnnualSemantics(measurer), 1, null),
            ComposableLambdaKt.composableLambda(
                composer, -819894182, true,
                PlanAnnualContent(
                    annualScope, 0, annualHelpersChanged, isAnnual, marginNormal, onUiStateChanged,
                    annualText, marginSmall, discountText
                )
            ),
            annualPolicy, composer, 48, 0
        )
        // These ends must stay paired with the starts opened for the annual box, innermost first.
        // The node is closed between them.
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()

        // Monthly plan box: outlined when selected, clickable otherwise
        val monthlyModifier: Modifier
        // Mirror of the annual box. The border goes on when monthly is selected, and
        // onMonthlyClicked is wired only when annual is selected.
        if (!isAnnual) {
            val monthlyMarginDp: Dp = Dp.box_impl(marginNormal)
            composer.startReplaceableGroup(1618982084)
            val annualRefChanged: Boolean = composer.changed(annualRef)
            // The monthly box depends on annualRef and subscribeRef, so a change to either ref
            // rebuilds its constraint lambda.
            val monthlyChanged: Boolean =
                composer.changed(monthlyMarginDp) or annualRefChanged or composer.changed(subscribeRef)
            var monthlyConstraint: Any? = composer.rememberedValue()
            if (monthlyChanged || monthlyConstraint == empty.Empty) {
                monthlyConstraint = SelectPlansMonthlyBorderConstraint(annualRef, marginNormal, subscribeRef)
                composer.updateRememberedValue(monthlyConstraint)
            }
            composer.endReplaceableGroup()
            monthlyModifier = BorderKt.border_xT4_qwU(
                BackgroundKt.background_bw27NRU(
                    constraintLayoutScope.constrainAs(companion, monthlyRef, monthlyConstraint as ConstrainScope.() -> Unit),
                    theme.getColorScheme(composer, themeStable).getSurfaceTint_0d7_KjU(),
                    RoundedCornerShapeKt.RoundedCornerShape_0680j_4(marginSmall)
                ),
                Dp.constructor_impl(1.0f),
                theme.getColorScheme(composer, themeStable).getPrimaryContainer_0d7_KjU(),
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(marginSmall)
            )
        } else {
            val monthlyMarginDp: Dp = Dp.box_impl(marginNormal)
            composer.startReplaceableGroup(1618982084)
            val annualRefChanged: Boolean = composer.changed(annualRef)
            val monthlyChanged: Boolean =
                composer.changed(monthlyMarginDp) or annualRefChanged or composer.changed(subscribeRef)
            var monthlyConstraint: Any? = composer.rememberedValue()
            if (monthlyChanged || monthlyConstraint == empty.Empty) {
                monthlyConstraint = SelectPlansMonthlyClickableConstraint(annualRef, marginNormal, subscribeRef)
                composer.updateRememberedValue(monthlyConstraint)
            }
            composer.endReplaceableGroup()
            monthlyModifier = ClickableKt.`clickable_XHw0xAI$default`(
                BackgroundKt.background_bw27NRU(
                    constraintLayoutScope.constrainAs(companion, monthlyRef, monthlyConstraint as ConstrainScope.() -> Unit),
                    theme.getColorScheme(composer, themeStable).getSurfaceTint_0d7_KjU(),
                    RoundedCornerShapeKt.RoundedCornerShape_0680j_4(marginSmall)
                ),
                false, null, null, onMonthlyClicked, 7, null
            )
        }
        composer.startReplaceableGroup(-483455358)
        val monthlyColumnPolicy: MeasurePolicy =
            ColumnMeasurePolicyHelper.columnMeasurePolicy(alignment, Arrangement.Top, composer, 0, -1323940314)
        val monthlyDensity = composer.consume(CompositionLocalsKt.getLocalDensity())
        val monthlyLayoutDirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection())
        val monthlyViewConfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration())
        val monthlyConstructor = nodeCompanion.Constructor
        val monthlyMaterializer = LayoutKt.materializerOf(monthlyModifier)
        if (composer.applier !is Applier<*>) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(monthlyConstructor)
        } else {
            composer.useNode()
        }
        composer.disableReusing()
        val monthlyNodeComposer: Composer = Updater.constructor_impl(composer)
        Updater.set_impl_2(monthlyNodeComposer, monthlyColumnPolicy, nodeCompanion.SetMeasurePolicy)
        Updater.set_impl_2(monthlyNodeComposer, monthlyDensity, nodeCompanion.SetDensity)
        Updater.set_impl_2(monthlyNodeComposer, monthlyLayoutDirection, nodeCompanion.SetLayoutDirection)
        MaterializerHelper.materialize(
            0,
            monthlyMaterializer,
            ComposeNodeHelper.updateViewConfiguration(nodeCompanion, monthlyNodeComposer, monthlyViewConfiguration, composer, composer),
            composer,
            2058660585
        )
        val monthlyLayoutModifier: Modifier = SizeKt.height_3ABfNKs(
            SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null),
            PrimitiveResources_androidKt.dimensionResource(R.dimen.zm_margin_64dp, composer, 0)
        )
        // Second nested ConstraintLayout with its own measurer, scope and state. Sharing them with
        // the annual box would mix the two layouts' constraints.
        composer.startReplaceableGroup(-270267587)
        composer.startReplaceableGroup(-3687241)
        var rememberedMeasurer2: Any? = composer.rememberedValue()
        if (rememberedMeasurer2 == empty.Empty) {
            rememberedMeasurer2 = Measurer()
            composer.updateRememberedValue(rememberedMeasurer2)
        }
        composer.endReplaceableGroup()
        val measurer2: Measurer = rememberedMeasurer2 as Measurer
        composer.startReplaceableGroup(-3687241)
        var rememberedScope2: Any? = composer.rememberedValue()
        if (rememberedScope2 == empty.Empty) {
            rememberedScope2 = ConstraintLayoutScope()
            composer.updateRememberedValue(rememberedScope2)
        }
        composer.endReplaceableGroup()
        val monthlyScope: ConstraintLayoutScope = rememberedScope2 as ConstraintLayoutScope
        composer.startReplaceableGroup(-3687241)
        var rememberedState2: Any? = composer.rememberedValue()
        if (rememberedState2 == empty.Empty) {
            rememberedState2 = SnapshotStateKt.`mutableStateOf$default`(false, null, 2, null)
            composer.updateRememberedValue(rememberedState2)
        }
        composer.endReplaceableGroup()
        val pair2 = ConstraintLayoutKt.rememberConstraintLayoutMeasurePolicy(
            257, monthlyScope, rememberedState2 as MutableState<Boolean>, measurer2, composer, 4544
        )
        val monthlyPolicy: MeasurePolicy = pair2.component1()
        val monthlyHelpersChanged: () -> Unit = pair2.component2()
        LayoutKt.MultiMeasureLayout(
            SemanticsModifierKt.`semantics$default`(monthlyLayoutModifier, false, SelectPlansMonthlySemantics(measurer2), 1, null),
            ComposableLambdaKt.composableLambda(
                composer, -819894182, true,
                PlanMonthlyContent(monthlyScope, 0, monthlyHelpersChanged, isAnnual, marginNormal, monthlyText, onUiStateChanged)
            ),
            monthlyPolicy, composer, 48, 0
        )
        // Must stay paired with the starts opened for the monthly box, innermost first, with the
        // node closed between them.
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()

        // Subscribe button below the plan boxes
        val buttonMarginDp: Dp = Dp.box_impl(marginNormal)
        val margin32Dp: Dp = Dp.box_impl(margin32)
        val itemHeightDp: Dp = Dp.box_impl(itemHeight)
        // Four keys decide when the subscribe constraint is rebuilt: margin, monthlyRef, the 32dp
        // margin and the item height.
        val keys = arrayOf<Any>(buttonMarginDp, monthlyRef, margin32Dp, itemHeightDp)
        composer.startReplaceableGroup(-568225417)
        var subscribeChanged = false
        // Accumulates with a non-short-circuit `or` so changed() is consulted for all four keys
        // every pass. If any one differs, the lambda is rebuilt.
        for (i in 0 until 4) {
            subscribeChanged = subscribeChanged or composer.changed(keys[i])
        }
        var subscribeConstraint: Any? = composer.rememberedValue()
        if (subscribeChanged || subscribeConstraint == Composer.Empty) {
            subscribeConstraint = SelectPlansSubscribeConstraint(marginNormal, monthlyRef, margin32, itemHeight)
            composer.updateRememberedValue(subscribeConstraint)
        }
        composer.endReplaceableGroup()
        val subscribeModifier: Modifier =
            constraintLayoutScope.constrainAs(companion, subscribeRef, subscribeConstraint as ConstrainScope.() -> Unit)
        val defaults: ButtonDefaults
        val containerColor: Long
        val colorsChanged: Int
        // The button is filled with primaryContainer while annual is selected and with tertiary
        // while monthly is. Each branch opens its own group.
        if (isAnnual) {
            composer.startReplaceableGroup(-1800194400)
            defaults = ButtonDefaults
            containerColor = MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).getPrimaryContainer_0d7_KjU()
            colorsChanged = ButtonDefaults.`$stable` shl 12
        } else {
            composer.startReplaceableGroup(-1800194303)
            defaults = ButtonDefaults
            containerColor = MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).getTertiary_0d7_KjU()
            colorsChanged = ButtonDefaults.`$stable` shl 12
        }
        // Mask 14 leaves content and disabled colors at their defaults, so only the container
        // color is overridden.
        val colors: ButtonColors = defaults.buttonColors_ro_MJ88(containerColor, 0L, 0L, 0L, composer, colorsChanged, 14)
        composer.endReplaceableGroup()
        // The button's corner radius uses marginNormal, which is larger than the marginSmall used
        // for the plan boxes.
        val shape: RoundedCornerShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(marginNormal)
        // The label lambda receives isAnnual, so the button text follows the selected plan.
        ButtonKt.TextButton(
            onSubscribeClicked, subscribeModifier, false, shape, colors, null, null, null, null,
            ComposableLambdaKt.composableLambda(composer, -1638341574, true, SelectPlansSubscribeButtonContent(isAnnual)),
            composer,
            (dirty shr 9 and 0xE) or 0x30000000, 484
        )
        // Runs after every constrainAs in this pass. If the helper hash moved, onHelpersChanged
        // asks the outer layout to re-measure with the new constraints.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
