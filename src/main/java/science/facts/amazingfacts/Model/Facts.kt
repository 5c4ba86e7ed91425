package science.facts.amazingfacts.Model

/**
 * One row of the facts table; quote is the fact's text.
 */
class Facts(
    val id: String,
    val category_id: String,
    val quote: String,
    val liked: String,
    val utp: String
)
