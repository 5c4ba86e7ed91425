package science.facts.amazingfacts.Model

/**
 * One row of the category table.
 */
class Category(val id: String, val name: String)
