package unnamed;

/**
 * Adds nothing to BaseScreen; it only gives the screen its own type.
 */
public final class ReportScreen extends BaseScreen
{
}
